/*
 * Tests the qualification standard tree list plug-in from the user's side, on the records that
 * QualiStandardTreeListF7Example saves before each test. Each test opens the list, drives it with
 * node clicks, field changes, filter searches and dialog closes, and then checks the rendered
 * tree, the names listed and the page cache. A test that expects a rebuild compares the root node
 * by identity (assertNotSame) rather than by content, because a rebuilt tree can render to the
 * same text.
 */
package kd.tdc.caqm.formplugin.web.qualification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.orm.query.QFilter;

class QualiStandardTreeListF7PluginTest {

	private static final String ROOT = QualiStandardTreeListF7Example.ROOT_NODE_ID;
	/**
	 * Expected tree for organisations 1 and 2. The head office job with no scheme gives the 未设置方案
	 * branch, and 中层 sits under 高层 because that is its parent. 旧方案 is missing because it is
	 * disabled, and 分部方案 is missing because its only job belongs to organisation 3. Only the root
	 * and the first two branches come opened.
	 */
	private static final String TREE = "- 全部\n  - 未设置方案\n    + 技术序列\n      + 研发族\n        + 工程类\n"
			+ "  - 管理方案\n    + 管理序列\n      + 经营管理族\n        + 高层\n          + 中层\n"
			+ "  + 技术方案\n    + 技术序列\n      + 研发族\n        + 工程类\n";

	/**
	 * Every test starts from the example's records and signed-in user.
	 */
	@BeforeEach
	void putRecords() {
		QualiStandardTreeListF7Example.putRecords();
	}

	private static ListView open() {
		return ListView.open(QualiStandardTreeListF7Example.showParameter());
	}

	private static List<String> click(ListView view, String nodeId) {
		return QualiStandardTreeListF7Example.click(view, QualiStandardTreeListF7PluginTest.ROOT + nodeId);
	}

	@Test
	void openingTheListBuildsTheTreeAndKeepsItInThePageCache() {
		ListView view = QualiStandardTreeListF7PluginTest.open();
		assertEquals(QualiStandardTreeListF7PluginTest.TREE, QualiStandardTreeListF7Example.shownTree(view));
		assertEquals(QualiStandardTreeListF7PluginTest.TREE, QualiStandardTreeListF7Example
				.render((TreeNode) SerializationUtils.deSerializeFromBase64(view.get("treeview")), ""));
	}

	@Test
	void clickingANodeListsTheCurrentEnabledStandardsOfThatNode() {
		ListView view = QualiStandardTreeListF7PluginTest.open();
		// At the root only 10 and 11 are listed: 停用标准 has enable "0" and 管理标准旧版 has
		// iscurrentversion "0".
		assertEquals(List.of("管理标准", "技术标准"), QualiStandardTreeListF7Example.listed(view));
		assertEquals(List.of("管理标准"), QualiStandardTreeListF7PluginTest.click(view, "#1100"));
		assertEquals(List.of("技术标准"), QualiStandardTreeListF7PluginTest.click(view, "#1101#2201"));
		assertEquals(List.of("管理标准"), QualiStandardTreeListF7PluginTest.click(view, "#1100#2200#3300"));
		assertEquals(List.of("技术标准"), QualiStandardTreeListF7PluginTest.click(view, "#1101#2201#3301#4402"));
		// 中层 (class 401) lists nothing, because no class entry row names 401, not even one
		// inherited from its parent 高层.
		assertEquals(List.of(), QualiStandardTreeListF7PluginTest.click(view, "#1100#2200#3300#4400#4401"));
		// An id that matches no node in the tree lists the same two standards as the root.
		assertEquals(List.of("管理标准", "技术标准"), QualiStandardTreeListF7PluginTest.click(view, "#50"));
	}

	@Test
	void tickingShowDisabledRebuildsTheTreeAndListsDisabledStandards() {
		ListView view = QualiStandardTreeListF7PluginTest.open();
		TreeNode root = view.getRoot();
		// The focus on 技术方案 set here no longer narrows the list after the rebuild, since 管理标准 is
		// listed again.
		QualiStandardTreeListF7PluginTest.click(view, "#1101");
		view.setValue("isshowdisabled", true);
		// Ticking the field replaces the root object, so the tree was built anew rather than kept.
		assertNotSame(root, view.getRoot());
		assertEquals(List.of("管理标准", "技术标准", "停用标准"), QualiStandardTreeListF7Example.listed(view));
	}

	@Test
	void searchingAnotherOrganisationRebuildsTheTreeOnlyWhenItChanged() {
		// A plain FormShowParameter carries no organisations, so the tree opens with only the root
		// and the no-scheme node.
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId("caqm_qualistandardf7");
		ListView view = ListView.open(parameter);
		assertEquals("- 全部\n  - 未设置方案\n", QualiStandardTreeListF7Example.shownTree(view));
		view.filterContainerSearch(new QFilter("useorg.id", "in", List.of(1L, 2L)));
		// The searched organisations are kept in the page cache under "useOrg" in the text form of
		// the list.
		assertEquals("[1, 2]", view.get("useOrg"));
		assertEquals(QualiStandardTreeListF7PluginTest.TREE, QualiStandardTreeListF7Example.shownTree(view));
		TreeNode root = view.getRoot();
		view.filterContainerSearch(new QFilter("useorg.id", "in", List.of(1L, 2L)));
		// Searching the same organisations again keeps the very same root, so no rebuild happens.
		assertSame(root, view.getRoot());
	}

	@Test
	void treeFilterButtonShowsTheFilterDialogBelowIt() {
		ListView view = QualiStandardTreeListF7PluginTest.open();
		view.click("btntreefilter");
		FormShowParameter dialog = view.getShownForm();
		assertEquals("hbjm_jobtreefilterdialog", dialog.getFormId());
		assertEquals(ShowType.Floating, dialog.getOpenStyle().getShowType());
		assertEquals(FloatingDirection.BottomCenter, dialog.getOpenStyle().getFloatingDirection());
		assertEquals("btntreefilter", dialog.getOpenStyle().getTargetKey());
		assertEquals("treefilteroperation", dialog.getCloseCallBack().getActionId());
		// Before any choice has been made, the dialog is shown without a chkshowdisable parameter.
		assertNull(dialog.getCustomParam("chkshowdisable"));
	}

	@Test
	void closingTheTreeFilterDialogWithAChoiceRebuildsTheTreeWithIt() {
		ListView view = QualiStandardTreeListF7PluginTest.open();
		TreeNode root = view.getRoot();
		view.click("btntreefilter");
		// Closing with no returned data leaves the tree as it was.
		view.closeShownForm(null);
		assertSame(root, view.getRoot());
		view.click("btntreefilter");
		view.closeShownForm(true);
		assertTrue(QualiStandardTreeListF7Example.shownTree(view).contains("+ 旧方案(已禁用)\n"));
		view.click("btntreefilter");
		// The choice returned on the last close is passed to the next dialog as the text "true",
		// not as a Boolean.
		assertEquals("true", view.getShownForm().getCustomParam("chkshowdisable"));
	}

	@Test
	void organisationsComeFromTheIdsAndTheNonZeroIdOfTheListShowParameter() {
		ListShowParameter parameter = QualiStandardTreeListF7Example.showParameter();
		parameter.setUseOrgIds(List.of(1L));
		// Only the branch job uses 技术方案, so with organisation 1 alone it is absent.
		assertFalse(QualiStandardTreeListF7Example.shownTree(ListView.open(parameter)).contains("技术方案"));
		// The same parameter now adds organisation 2 through its single id, which brings 技术方案 in.
		parameter.setUseOrgId(2L);
		assertTrue(QualiStandardTreeListF7Example.shownTree(ListView.open(parameter)).contains("技术方案"));
	}

	@Test
	void showDisableParameterWinsOverThePageCache() {
		ListShowParameter parameter = QualiStandardTreeListF7Example.showParameter();
		parameter.setCustomParam("chkshowdisable", true);
		ListView view = ListView.open(parameter);
		// The page cache says "false", but the show parameter's true still decides both the
		// rebuilt tree and the value written back to the cache.
		view.put("chkshowdisable", "false");
		view.refreshTreeView();
		assertTrue(QualiStandardTreeListF7Example.shownTree(view).contains("+ 旧方案(已禁用)\n"));
		assertEquals("true", view.get("chkshowdisable"));
	}
}
