/*
 * The example that the README's start command runs. It does the host's part: signs a user in, puts
 * jobs, job schemes, standards and their entry rows into the host stand-in's store, opens the list
 * of qualification standards for two organisations, prints the tree, then the standards listed
 * after a click on a scheme, a sequence, a family and a class node.
 */
package kd.tdc.caqm.formplugin.web.qualification;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.IJobRepository;

/**
 * Every member is static, and the plug-in test reuses putRecords, showParameter, shownTree,
 * render, click and listed, so the records saved here are the data its expectations rest on.
 */
public final class QualiStandardTreeListF7Example {

	/**
	 * Id of the tree's root. Each node id clicked in main and in the test is this id followed by
	 * one "#" segment per level, for example ROOT_NODE_ID + "#1101#2201" for a sequence under a
	 * scheme.
	 */
	public static final String ROOT_NODE_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";

	private QualiStandardTreeListF7Example() {
	}

	public static void main(String[] args) {
		QualiStandardTreeListF7Example.putRecords();
		ListView view = ListView.open(QualiStandardTreeListF7Example.showParameter());
		System.out.print(QualiStandardTreeListF7Example.shownTree(view));
		// Each id goes one level deeper: a scheme, a sequence, a family, then a class. On the
		// records of putRecords they list 管理标准, 技术标准, 管理标准 and 技术标准 in turn.
		for (String nodeId : new String[] { "#1100", "#1101#2201", "#1100#2200#3300", "#1101#2201#3301#4402" }) {
			System.out.println(nodeId + ": "
					+ QualiStandardTreeListF7Example.click(view, QualiStandardTreeListF7Example.ROOT_NODE_ID + nodeId));
		}
	}

	/** Signs a user in and puts the example's records into the store. */
	public static void putRecords() {
		RequestContext.set(new RequestContext(1L));
		DynamicObject headOffice = QualiStandardTreeListF7Example.record("id", 1L);
		DynamicObject branch = QualiStandardTreeListF7Example.record("id", 2L);
		DynamicObject elsewhere = QualiStandardTreeListF7Example.record("id", 3L);
		// All four schemes belong to the head office. 旧方案 is disabled ("0"), and 分部方案 is used
		// below only by the job of organisation 3, so the tree the test expects for organisations
		// 1 and 2 shows neither.
		DynamicObject management = QualiStandardTreeListF7Example.scheme(100L, "管理方案", "1", headOffice);
		DynamicObject technical = QualiStandardTreeListF7Example.scheme(101L, "技术方案", "1", headOffice);
		DynamicObject retired = QualiStandardTreeListF7Example.scheme(102L, "旧方案", "0", headOffice);
		DynamicObject unused = QualiStandardTreeListF7Example.scheme(103L, "分部方案", "1", headOffice);
		BusinessDataServiceHelper.save(IJobRepository.JOB_SCM, management, technical, retired, unused);
		DynamicObject managementSeq = QualiStandardTreeListF7Example.record("id", 200L, "name", "管理序列");
		DynamicObject technicalSeq = QualiStandardTreeListF7Example.record("id", 201L, "name", "技术序列");
		DynamicObject managementFamily = QualiStandardTreeListF7Example.record("id", 300L, "name", "经营管理族");
		DynamicObject researchFamily = QualiStandardTreeListF7Example.record("id", 301L, "name", "研发族");
		DynamicObject senior = QualiStandardTreeListF7Example.record("id", 400L, "name", "高层");
		// Giving 中层 the parent 高层 is what nests 中层 under 高层 in the expected tree.
		DynamicObject middle = QualiStandardTreeListF7Example.record("id", 401L, "name", "中层", "parent", senior);
		DynamicObject engineering = QualiStandardTreeListF7Example.record("id", 402L, "name", "工程类");
		// The branch job carries both 技术方案 and the disabled 旧方案. The fourth job has no scheme at
		// all, which yields the 未设置方案 branch. The last job is in organisation 3, outside the
		// listed organisations.
		BusinessDataServiceHelper.save(IJobRepository.JOB,
				QualiStandardTreeListF7Example.job(headOffice, managementSeq, managementFamily, senior, management),
				QualiStandardTreeListF7Example.job(headOffice, managementSeq, managementFamily, middle, management),
				QualiStandardTreeListF7Example.job(branch, technicalSeq, researchFamily, engineering, technical, retired),
				QualiStandardTreeListF7Example.job(headOffice, technicalSeq, researchFamily, engineering),
				QualiStandardTreeListF7Example.job(elsewhere, managementSeq, managementFamily, senior, unused));
		// Only 10 and 11 are both enabled and current, so only they are listed at the root. 12 is
		// disabled and 13 is an old version.
		BusinessDataServiceHelper.save("caqm_qualistandardf7",
				QualiStandardTreeListF7Example.record("id", 10L, "name", "管理标准", "enable", "1", "iscurrentversion", "1"),
				QualiStandardTreeListF7Example.record("id", 11L, "name", "技术标准", "enable", "1", "iscurrentversion", "1"),
				QualiStandardTreeListF7Example.record("id", 12L, "name", "停用标准", "enable", "0", "iscurrentversion", "1"),
				QualiStandardTreeListF7Example.record("id", 13L, "name", "管理标准旧版", "enable", "1", "iscurrentversion", "0"));
		// Entry rows tie a standard (baseid) to a sequence, family or class id. 12 and 13 have
		// only a sequence row, and no class row names 401 (中层), so clicking 中层 lists nothing.
		BusinessDataServiceHelper.save("caqm_qualijobseqentity",
				QualiStandardTreeListF7Example.record("baseid", 10L, "jobseq", 200L),
				QualiStandardTreeListF7Example.record("baseid", 11L, "jobseq", 201L),
				QualiStandardTreeListF7Example.record("baseid", 12L, "jobseq", 201L),
				QualiStandardTreeListF7Example.record("baseid", 13L, "jobseq", 200L));
		BusinessDataServiceHelper.save("caqm_qualijobfamilyentity",
				QualiStandardTreeListF7Example.record("baseid", 10L, "jobfamily", 300L),
				QualiStandardTreeListF7Example.record("baseid", 11L, "jobfamily", 301L));
		BusinessDataServiceHelper.save("caqm_qualijobclassentity",
				QualiStandardTreeListF7Example.record("baseid", 10L, "jobclass", 400L),
				QualiStandardTreeListF7Example.record("baseid", 11L, "jobclass", 402L));
	}

	/** The list of qualification standards for the head office and the branch. */
	public static ListShowParameter showParameter() {
		ListShowParameter parameter = new ListShowParameter();
		parameter.setFormId("caqm_qualistandardf7");
		// Organisations 1 and 2 take in the head office and branch jobs and leave out the job of
		// organisation 3.
		parameter.setUseOrgIds(List.of(1L, 2L));
		return parameter;
	}

	/** The tree that the view shows, a line a node: "-" before an opened node, "+" before a closed one. */
	public static String shownTree(ListView view) {
		// Renders each top-level node of the "treeview" control from column zero and joins the
		// results. With the root shown there is one top-level node, the "- 全部" line, and
		// everything else is indented below it.
		return ((TreeView) view.getControl("treeview")).getNodes().stream()
				.map(node -> QualiStandardTreeListF7Example.render(node, "")).collect(Collectors.joining());
	}

	/**
	 * Writes the node, then each child two spaces deeper, depth first. A class node under a
	 * scheme, a sequence and a family therefore starts with eight spaces, as in "        + 工程类".
	 */
	public static String render(TreeNode node, String indent) {
		StringBuilder text = new StringBuilder(indent + (node.isIsOpened() ? "- " : "+ ") + node.getText() + "\n");
		node.getChildren().forEach(child -> text.append(QualiStandardTreeListF7Example.render(child, indent + "  ")));
		return text.toString();
	}

	/** Clicks the tree node and gives the names of the standards then listed. */
	public static List<String> click(ListView view, String nodeId) {
		TreeView treeView = (TreeView) view.getControl("treeview");
		// The parent id is the node id cut at its last "#": ROOT_NODE_ID + "#1101#2201" gives
		// ROOT_NODE_ID + "#1101". An id without "#" gives -1, which is raised to 0, so the parent
		// becomes an empty string instead of an exception.
		treeView.treeNodeClick(nodeId.substring(0, Math.max(nodeId.lastIndexOf('#'), 0)), nodeId);
		// The list is read only after the click, because the click refocuses the view and that
		// reloads the list data from the node's filters.
		return QualiStandardTreeListF7Example.listed(view);
	}

	/**
	 * Names come in list order, and a standard without a name gives null.
	 */
	public static List<String> listed(ListView view) {
		return Arrays.stream(view.getListData()).map(standard -> standard.getString("name"))
				.collect(Collectors.toList());
	}

	private static DynamicObject scheme(long id, String name, String enable, DynamicObject useOrg) {
		return QualiStandardTreeListF7Example.record("id", id, "name", name, "enable", enable, "useorg", useOrg);
	}

	private static DynamicObject job(DynamicObject useOrg, DynamicObject jobSeq, DynamicObject jobFamily,
			DynamicObject jobClass, DynamicObject... jobScms) {
		// A job with no schemes still gets an empty collection, not null; the fourth job of
		// putRecords is such a job.
		DynamicObjectCollection jobScm = new DynamicObjectCollection();
		for (DynamicObject scm : jobScms) {
			// Each multi-select row points to its scheme through fbasedataid.
			jobScm.add(QualiStandardTreeListF7Example.record("fbasedataid", scm));
		}
		return QualiStandardTreeListF7Example.record("useorg", useOrg, "jobseq", jobSeq, "jobfamily", jobFamily,
				"jobclass", jobClass, "jobscm", jobScm);
	}

	private static DynamicObject record(Object... namesAndValues) {
		DynamicObject record = new DynamicObject();
		// Arguments come in name, value pairs. An odd count reads past the end and throws
		// ArrayIndexOutOfBoundsException, and a repeated name keeps the later value.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			record.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return record;
	}
}
