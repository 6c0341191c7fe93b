/*
 * Builds and drives the left-hand tree of a list page for qualification standards, and turns the
 * node the user clicks into filters on that list. constructLeftTree reads the jobs and job schemes
 * the current user may see in the selected organisations. It places them under a root node, either
 * in a fixed no-scheme branch or in per-scheme branches of sequence, family and class nodes. Each
 * node id is its parent's id plus "#", a one-digit type and the record id. buildTreeListFilter
 * restores the tree from the page cache, then reads the last segment of the clicked node id to
 * pick a filter by sequence, family, class or scheme. The page cache keys "useOrg",
 * "chkshowdisable" and "treeview" carry state between requests.
 */
package kd.tdc.caqm.formplugin.web.qualification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.job.IJobRepository;

/**
 * 任职资格标准查询界面自定义插件
 *
 */
public final class QualiStandardTreeListF7Plugin extends StandardTreeListPlugin {

	private static final String BTNTREEFILTER = "btntreefilter";
	private static final String SEARCH_AP = "searchap";
	/**
	 * Id of the synthetic root node; every other node id starts with it, and a click on it adds no
	 * node filter.
	 */
	private static final String ROOT_NODE_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
	/**
	 * Fixed child of the root that groups jobs with an empty or null jobscm collection;
	 * getFilterList returns an empty filter list for it, so clicking it narrows nothing.
	 */
	private static final String NO_SCM_NODE_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689#50";
	private static final String SPLIT = "#";
	private static final String NODETYPE_JOBSCM = "1";
	private static final String NODETYPE_JOBSEQ = "2";
	private static final String NODETYPE_JOBFAMILY = "3";
	private static final String NODETYPE_JOBCLASS = "4";

	@Override
	public void registerListener(EventObject evt) {
		super.addClickListeners(new String[] { QualiStandardTreeListF7Plugin.BTNTREEFILTER });
		Search search = (Search) this.getView().getControl(QualiStandardTreeListF7Plugin.SEARCH_AP);
		if (null != search) {
			search.addEnterListener(this);
		}
	}

	@Override
	public void initializeTree(EventObject e) {

		super.initializeTree(e);
		this.constructLeftTree();
	}

	@Override
	public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
		super.filterContainerSearchClick(args);
		SearchClickEvent searchClickEvent = args.getSearchClickEvent();
		// Only a search that carries a useorg.id condition can change the organisations the tree
		// is built from.
		QFilter org = searchClickEvent.getQFilter("useorg.id");
		if (Objects.nonNull(org)) {
			// Read the previous value before overwriting it, because the refresh below should
			// happen only when the organisation actually changed. On the first search the cache is
			// empty, so the values differ and the tree refreshes.
			String useOrg = this.getPageCache().get("useOrg");
			String value = String.valueOf(org.getValue());
			this.getPageCache().put("useOrg", value);
			if (HRStringUtils.equals(value, useOrg)) {
				return;
			}
			// Moves the focus back to the root, since the old focused node may not exist in the
			// tree built for the new organisation.
			this.getTreeModel().setCurrentNodeId(QualiStandardTreeListF7Plugin.ROOT_NODE_ID);
			this.getTreeListView().refreshTreeView();
		}
	}

	@Override
	public void click(EventObject evt) {
		Control control = (Control) evt.getSource();
		// The key is lower-cased first, so a control key that differs only in case still opens the
		// dialog.
		if (HRStringUtils.equals(QualiStandardTreeListF7Plugin.BTNTREEFILTER,
				control.getKey().toLowerCase(Locale.ROOT))) {
			this.showTreeFilterDialog();
		}
	}

	/**
	 * 显示过滤弹出框
	 */
	private void showTreeFilterDialog() {
		FormShowParameter formShowParameter = new FormShowParameter();
		OpenStyle openStyle = formShowParameter.getOpenStyle();
		openStyle.setShowType(ShowType.Floating);
		openStyle.setFloatingDirection(FloatingDirection.BottomCenter);
		openStyle.setTargetKey(QualiStandardTreeListF7Plugin.BTNTREEFILTER);
		formShowParameter.setCloseCallBack(new CloseCallBack(this, "treefilteroperation"));
		formShowParameter.setFormId("hbjm_jobtreefilterdialog");
		// Hands the current show-disabled choice to the floating dialog so it opens in the same
		// state; the value is the string that getIsShowDisableValue cached, or null if nothing was
		// cached yet.
		String chkShowDisable = this.getPageCache().get("chkshowdisable");
		formShowParameter.setCustomParam("chkshowdisable", chkShowDisable);
		this.getView().showForm(formShowParameter);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		// The tree filter dialog returns its show-disabled choice; closed with nothing, nothing
		// changes.
		Object returnData = closedCallBackEvent.getReturnData();
		if ("treefilteroperation".equals(closedCallBackEvent.getActionId()) && null != returnData) {
			this.getPageCache().put("chkshowdisable", String.valueOf(returnData));
			this.constructLeftTree();
		}
	}

	private void constructLeftTree() {
		TreeNode rootTree = new TreeNode("", QualiStandardTreeListF7Plugin.ROOT_NODE_ID,
				ResManager.loadKDString("全部", "QualiStandardEditPlugin_0", "tdc-caqm-formplugin", new Object[0]));
		rootTree.setIsOpened(true);
		this.getTreeModel().setRoot(rootTree);
		// Also writes the custom parameter into the page cache when present, so later rebuilds
		// keep the same choice.
		Boolean isShowDisable = this.getIsShowDisableValue();
		HashMap<String, TreeNode> treeMaps = new HashMap<String, TreeNode>(16);
		treeMaps.put(QualiStandardTreeListF7Plugin.ROOT_NODE_ID, rootTree);
		TreeNode noScmNode = new TreeNode(QualiStandardTreeListF7Plugin.ROOT_NODE_ID,
				QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID, ResManager.loadKDString("未设置方案",
						"QualiStandardEditPlugin_0", "tdc-caqm-formplugin", new Object[0]));
		noScmNode.setIsOpened(true);
		rootTree.addChild(noScmNode);
		treeMaps.put(QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID, noScmNode);
		// Jobs are fetched once and shared by both branches; the no-scheme branch takes the jobs
		// with no scheme and the scheme branch takes the rest, so each job lands in one branch.
		DynamicObject[] jobs = IJobRepository.getJobIdByPermFilter(this.getUserIdWithPermission(),
				this.getSelectedOrgIdByCache());
		// The no-scheme branch is filled first, but the scheme branch does not depend on it; the
		// two write disjoint ids into treeMaps.
		this.buildNoScmTreeNodes(treeMaps, jobs);
		this.buildScmTreeNodes(isShowDisable, treeMaps, jobs);
		this.refreshTreeView(rootTree);
	}

	private void buildScmTreeNodes(Boolean isShowDisable, HashMap<String, TreeNode> treeMaps, DynamicObject[] jobs) {
		DynamicObject[] jobScmDys = IJobRepository.queryJobScm(this.getUserIdWithPermission(),
				this.getSelectedOrgIdByCache(), isShowDisable, "");
		if (HRObjectUtils.isEmpty(jobScmDys)) {
			return;
		}
		// Collects every scheme id referenced by any job, duplicates included, so that only
		// schemes used by at least one visible job get a node.
		List<Long> scmIdsFromJobs = Arrays.stream(jobs).filter(Objects::nonNull)
				.map(data -> data.getDynamicObjectCollection("jobscm")).filter(Objects::nonNull).flatMap(Collection::stream)
				.map(data -> data.getLong("fbasedataid.id")).collect(Collectors.toList());
		// Without this match, a scheme the user may see but no visible job uses would show as an
		// empty node.
		List<DynamicObject> jobScmList = Arrays.stream(jobScmDys)
				.filter(data -> scmIdsFromJobs.contains(data.getLong("id"))).collect(Collectors.toList());
		boolean isFirst = true;
		TreeNode root = treeMaps.get(QualiStandardTreeListF7Plugin.ROOT_NODE_ID);
		for (DynamicObject dy : jobScmList) {
			String scmIdStr = dy.getString("id");
			// For example, scheme 100 gets the id ROOT_NODE_ID + "#1100", where "1" marks a scheme
			// node and 100 is its id.
			String nodeId = QualiStandardTreeListF7Plugin.ROOT_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
					+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSCM + scmIdStr;
			TreeNode scmNode;
			// An enable value of "0" keeps the node but appends the disabled suffix to its name.
			if ("0".equals(dy.getString("enable"))) {
				String name = dy.getString("name") + ResManager.loadKDString("(已禁用)", "QualiStandardEditPlugin_0",
						"tdc-caqm-formplugin", new Object[0]);
				scmNode = new TreeNode(QualiStandardTreeListF7Plugin.ROOT_NODE_ID, nodeId, name);
			} else {
				scmNode = new TreeNode(QualiStandardTreeListF7Plugin.ROOT_NODE_ID, nodeId, dy.getString("name"));
			}
			// Only the first scheme in query order is expanded.
			if (isFirst) {
				scmNode.setIsOpened(true);
				isFirst = false;
			}
			root.addChild(scmNode);
			treeMaps.put(nodeId, scmNode);
		}
		// Sequence, family and class nodes are built only after at least one scheme node exists;
		// with no schemes the whole chain is skipped.
		this.buildSeqTreeNodesFromJobs(treeMaps, jobs);
	}

	private void buildSeqTreeNodesFromJobs(HashMap<String, TreeNode> treeMaps, DynamicObject[] jobs) {
		// Keeps jobs that have both a non-empty scheme list and a sequence; a job in several
		// schemes adds a sequence node under each of them.
		List<DynamicObject> jobSeqList = Arrays.stream(jobs)
				.filter(data -> data != null && data.getDynamicObjectCollection("jobscm") != null
						&& data.getDynamicObjectCollection("jobscm").size() > 0
						&& data.getDynamicObject("jobseq") != null)
				.collect(Collectors.toList());
		if (HRObjectUtils.isEmpty(jobSeqList)) {
			return;
		}
		for (DynamicObject dy : jobSeqList) {
			DynamicObjectCollection jobscmmul = dy.getDynamicObjectCollection("jobscm");
			for (DynamicObject jobscm : jobscmmul) {
				String scmIdStr = jobscm.getDynamicObject("fbasedataid").getString("id");
				String parentId = QualiStandardTreeListF7Plugin.ROOT_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSCM + scmIdStr;
				// Skips schemes that got no node, for example those filtered out in
				// buildScmTreeNodes.
				TreeNode parentTree = treeMaps.get(parentId);
				if (parentTree == null) {
					continue;
				}
				String seqId = dy.getString("jobseq.id");
				// Example: scheme 100 and sequence 200 give ROOT_NODE_ID + "#1100#2200". The
				// lookup before creation keeps one node per scheme and sequence even when many
				// jobs share them.
				String seqNodeId = parentId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId;
				if (treeMaps.get(seqNodeId) == null) {
					String seqName = dy.getString("jobseq.name");
					TreeNode seqNode = new TreeNode(parentId, seqNodeId, seqName);
					treeMaps.put(seqNodeId, seqNode);
					parentTree.addChild(seqNode);
				}
			}
		}
		this.buildFamilyTreeNodesFromJobs(treeMaps, jobs);
	}

	private void buildFamilyTreeNodesFromJobs(HashMap<String, TreeNode> treeMaps, DynamicObject[] jobs) {
		List<DynamicObject> jobFamilyList = Arrays.stream(jobs)
				.filter(data -> data != null && data.getDynamicObjectCollection("jobscm") != null
						&& data.getDynamicObjectCollection("jobscm").size() > 0
						&& data.getDynamicObject("jobfamily") != null)
				.collect(Collectors.toList());
		if (HRObjectUtils.isEmpty(jobFamilyList)) {
			return;
		}
		for (DynamicObject dy : jobFamilyList) {
			DynamicObjectCollection jobscmmul = dy.getDynamicObjectCollection("jobscm");
			for (DynamicObject jobscm : jobscmmul) {
				String scmIdStr = jobscm.getDynamicObject("fbasedataid").getString("id");
				String seqId = dy.getString("jobseq.id");
				// Rebuilds the sequence node id the same way buildSeqTreeNodesFromJobs did, so a
				// family attaches only where that scheme and sequence node exist.
				String parentId = QualiStandardTreeListF7Plugin.ROOT_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSCM + scmIdStr + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId;
				TreeNode parentTree = treeMaps.get(parentId);
				if (parentTree == null) {
					continue;
				}
				String familyId = dy.getString("jobfamily.id");
				// Extending the example with family 300 gives ROOT_NODE_ID + "#1100#2200#3300".
				String familyNodeId = parentId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBFAMILY + familyId;
				if (treeMaps.get(familyNodeId) == null) {
					String familyName = dy.getString("jobfamily.name");
					TreeNode familyNode = new TreeNode(parentId, familyNodeId, familyName);
					treeMaps.put(familyNodeId, familyNode);
					parentTree.addChild(familyNode);
				}
			}
		}
		this.buildClassTreeNodesFromJobs(treeMaps, jobs);
	}

	private void buildClassTreeNodesFromJobs(HashMap<String, TreeNode> treeMaps, DynamicObject[] jobs) {
		List<DynamicObject> jobClassList = Arrays.stream(jobs)
				.filter(data -> data != null && data.getDynamicObjectCollection("jobscm") != null
						&& data.getDynamicObjectCollection("jobscm").size() > 0
						&& data.getDynamicObject("jobclass") != null)
				.collect(Collectors.toList());
		if (HRObjectUtils.isEmpty(jobClassList)) {
			return;
		}
		// Holds, per parent id, the ids of class nodes whose parent class node has not been built
		// yet, so the links can be made once that parent appears later in the loop.
		HashMap<String, List<String>> treeCache = new HashMap<String, List<String>>();
		for (DynamicObject dy : jobClassList) {
			DynamicObjectCollection jobscmmul = dy.getDynamicObjectCollection("jobscm");
			for (DynamicObject jobscm : jobscmmul) {
				String scmIdStr = jobscm.getDynamicObject("fbasedataid").getString("id");
				String seqId = dy.getString("jobseq.id");
				String familyId = dy.getString("jobfamily.id");
				String basePath = QualiStandardTreeListF7Plugin.ROOT_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSCM + scmIdStr + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBFAMILY + familyId;
				String classId = dy.getString("jobclass.id");
				String id = basePath + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBCLASS + classId;
				String parentId;
				// A class with a parent class nests under that parent's class node; a parent id of
				// 0 attaches it directly to the family node.
				if (dy.getLong("jobclass.parent.id") != 0L) {
					parentId = basePath + QualiStandardTreeListF7Plugin.SPLIT
							+ QualiStandardTreeListF7Plugin.NODETYPE_JOBCLASS + dy.getString("jobclass.parent.id");
				} else {
					parentId = basePath;
				}
				// One node per scheme, sequence, family and class path; later jobs with the same
				// path are skipped.
				if (treeMaps.get(id) != null) {
					continue;
				}
				String className = dy.getString("jobclass.name");
				TreeNode classNode = new TreeNode(parentId, id, className);
				treeMaps.putIfAbsent(id, classNode);
				TreeNode parentTree = treeMaps.get(parentId);
				// The parent is not built yet, so the child is kept in treeMaps and parked in
				// treeCache. A child whose parent class never comes from any job stays out of the
				// visible tree.
				if (parentTree == null) {
					List<String> childCache = treeCache.computeIfAbsent(parentId, k -> new ArrayList<String>());
					childCache.add(id);
				} else {
					parentTree.addChild(classNode);
				}
				// Attaches any children that were parked earlier waiting for this node, then drops
				// the entry.
				List<String> childCache = treeCache.get(id);
				if (childCache != null) {
					for (String cache : childCache) {
						TreeNode treeNode = treeMaps.get(cache);
						if (treeNode != null) {
							classNode.addChild(treeNode);
						}
					}
					treeCache.remove(id);
				}
			}
		}
	}

	private void buildNoScmTreeNodes(HashMap<String, TreeNode> treeMaps, DynamicObject[] jobs) {
		// Jobs whose jobscm collection is null or empty belong under the no-scheme node.
		List<DynamicObject> noScmJobs = Arrays.stream(jobs)
				.filter(data -> data != null && (data.getDynamicObjectCollection("jobscm") == null
						|| data.getDynamicObjectCollection("jobscm").size() == 0))
				.collect(Collectors.toList());
		if (HRObjectUtils.isEmpty(noScmJobs)) {
			return;
		}
		TreeNode noScmNode = treeMaps.get(QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID);
		// First pass creates sequence nodes, for example NO_SCM_NODE_ID + "#2200". Each pass
		// depends on the nodes the previous one put in treeMaps.
		for (DynamicObject dy : noScmJobs) {
			if (dy.getDynamicObject("jobseq") == null) {
				continue;
			}
			String seqId = dy.getString("jobseq.id");
			String seqNodeId = QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
					+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId;
			if (treeMaps.get(seqNodeId) == null) {
				String seqName = dy.getString("jobseq.name");
				TreeNode seqNode = new TreeNode(QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID, seqNodeId, seqName);
				noScmNode.addChild(seqNode);
				treeMaps.put(seqNodeId, seqNode);
			}
		}
		// Second pass adds families only under sequence nodes created above, one node per sequence
		// and family.
		for (DynamicObject dy : noScmJobs) {
			if (dy.getDynamicObject("jobfamily") != null && dy.getDynamicObject("jobseq") != null) {
				String seqId = dy.getString("jobseq.id");
				String familyId = dy.getString("jobfamily.id");
				String seqNodeId = QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId;
				String familyNodeId = seqNodeId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBFAMILY + familyId;
				TreeNode seqNode = treeMaps.get(seqNodeId);
				if (seqNode != null && treeMaps.get(familyNodeId) == null) {
					String familyName = dy.getString("jobfamily.name");
					TreeNode familyNode = new TreeNode(seqNodeId, familyNodeId, familyName);
					seqNode.addChild(familyNode);
					treeMaps.put(familyNodeId, familyNode);
				}
			}
		}
		// Third pass adds classes directly under their family. Here the parent class is not used,
		// so classes are not nested as they are in the scheme branch.
		for (DynamicObject dy : noScmJobs) {
			if (dy.getDynamicObject("jobclass") != null && dy.getDynamicObject("jobfamily") != null
					&& dy.getDynamicObject("jobseq") != null) {
				String seqId = dy.getString("jobseq.id");
				String familyId = dy.getString("jobfamily.id");
				String classId = dy.getString("jobclass.id");
				String familyNodeId = QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ + seqId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBFAMILY + familyId;
				String classNodeId = familyNodeId + QualiStandardTreeListF7Plugin.SPLIT
						+ QualiStandardTreeListF7Plugin.NODETYPE_JOBCLASS + classId;
				TreeNode familyNode = treeMaps.get(familyNodeId);
				if (familyNode != null && treeMaps.get(classNodeId) == null) {
					String className = dy.getString("jobclass.name");
					TreeNode classNode = new TreeNode(familyNodeId, classNodeId, className);
					familyNode.addChild(classNode);
					treeMaps.put(classNodeId, classNode);
				}
			}
		}
	}

	private void refreshTreeView(TreeNode rootTree) {
		TreeView treeView = (TreeView) this.getControl("treeview");
		treeView.deleteAllNodes();
		treeView.setRootVisible(true);
		treeView.addNode(rootTree);
		// The built tree is serialised into the page cache, because buildTreeListFilter runs on
		// later requests and rebuilds the view from this copy.
		this.getPageCache().put("treeview", SerializationUtils.serializeToBase64(rootTree));
	}

	@Override
	public void propertyChanged(PropertyChangedArgs args) {
		String name = args.getProperty().getName();
		if ("isshowdisabled".equalsIgnoreCase(name)) {
			// Changing the show-disabled field rebuilds the tree from scratch.
			this.constructLeftTree();
			TreeNode root = this.getTreeModel().getRoot();
			TreeView treeView = (TreeView) this.getControl("treeview");
			// Simulates a click on the root so the list reloads with no node filter.
			treeView.treeNodeClick(root.getParentid(), root.getId());
		}
	}

	@Override
	public void buildTreeListFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
		// The model value is unboxed directly, so the field is expected to hold a Boolean.
		boolean isshowdisabled = (Boolean) this.getModel().getValue("isshowdisabled");
		String treeStr = this.getPageCache().get("treeview");
		// With no cached tree, the method returns before adding any filter, including the enable
		// and current-version filters below.
		if (StringUtils.isEmpty(treeStr)) {
			return;
		}
		// Restores the tree saved by refreshTreeView, so the view shows the same nodes on this
		// request.
		TreeNode root = (TreeNode) SerializationUtils.deSerializeFromBase64(treeStr);
		TreeView treeView = (TreeView) this.getControl("treeview");
		treeView.deleteAllNodes();
		treeView.setRootVisible(true);
		treeView.addNode(root);
		List<QFilter> filters = this.buildNodeClickFilter(buildTreeListFilterEvent);
		if (filters != null && !filters.isEmpty()) {
			for (QFilter filter : filters) {
				buildTreeListFilterEvent.addQFilter(filter);
			}
		}
		// Unless disabled records are requested, only records with enable equal to '1' are listed.
		if (!isshowdisabled) {
			buildTreeListFilterEvent.addQFilter(new QFilter("enable", "=", Character.valueOf('1')));
		}
		// Only the entity caqm_qualistandardf7 is further limited to the current version of each
		// standard.
		if ("caqm_qualistandardf7".equals(this.getView().getEntityId())) {
			buildTreeListFilterEvent.addQFilter(new QFilter("iscurrentversion", "=", "1"));
		}
	}

	private List<QFilter> buildNodeClickFilter(BuildTreeListFilterEvent buildTreeListFilterEvent) {
		String focusNodeId = buildTreeListFilterEvent.getNodeId().toString();
		// The root and an empty id get no node filter and return null, which buildTreeListFilter
		// treats like an empty list.
		if (!QualiStandardTreeListF7Plugin.ROOT_NODE_ID.equals(focusNodeId) && !HRStringUtils.isEmpty(focusNodeId)) {
			return this.getFilterList(focusNodeId);
		}
		return null;
	}

	private List<QFilter> getFilterList(String focusNodeId) {
		List<QFilter> list = new ArrayList<QFilter>();
		// The no-scheme node is checked before splitting, because its last segment would otherwise
		// be read as a node type.
		if (focusNodeId.equals(QualiStandardTreeListF7Plugin.NO_SCM_NODE_ID)) {
			return list;
		}
		// Node ids are split on "#"; only the last segment matters, since it names the clicked
		// node's own type and record.
		String[] parts = focusNodeId.split(QualiStandardTreeListF7Plugin.SPLIT);
		if (parts.length < 2) {
			return list;
		}
		// Example: "ROOT#1100#2200" splits into three parts. The last part, "2200", gives type "2"
		// (sequence) and id "200"; "ROOT#1100" gives type "1" and scheme 100.
		String lastPart = parts[parts.length - 1];
		String nodeType = lastPart.substring(0, 1);
		String nodeIdValue = lastPart.substring(1);
		switch (nodeType) {
		case QualiStandardTreeListF7Plugin.NODETYPE_JOBSCM: {
			// A scheme node filters indirectly: it finds the sequences of the visible jobs in that
			// scheme, then the standards linked to those sequences.
			List<Long> seqIdsUnderScm = this.getSeqIdsByScmId(Long.valueOf(nodeIdValue));
			if (seqIdsUnderScm == null || seqIdsUnderScm.isEmpty()) {
				// When nothing matches, a filter on id 0 is added instead of none, so the list is
				// still narrowed rather than showing every standard.
				list.add(new QFilter("id", "=", 0L));
				break;
			}
			List<Long> scmFilterIds = this.getQualiStandardIdsByFieldIn("jobseq",
					CommUtils.appendStr("caqm_", "qualijobseqentity"), seqIdsUnderScm);
			if (scmFilterIds == null || scmFilterIds.isEmpty()) {
				list.add(new QFilter("id", "=", 0L));
				break;
			}
			list.add(new QFilter("id", "in", scmFilterIds));
			break;
		}
		case QualiStandardTreeListF7Plugin.NODETYPE_JOBSEQ: {
			// Sequence, family and class nodes each look up their own entry table and keep the
			// standards whose baseid points at the clicked record.
			List<Long> seqFilterIds = this.getQualiStandardIdByField("jobseq",
					CommUtils.appendStr("caqm_", "qualijobseqentity"), Long.valueOf(nodeIdValue));
			if (seqFilterIds == null || seqFilterIds.isEmpty()) {
				list.add(new QFilter("id", "=", 0L));
				break;
			}
			list.add(new QFilter("id", "in", seqFilterIds));
			break;
		}
		case QualiStandardTreeListF7Plugin.NODETYPE_JOBFAMILY: {
			List<Long> familyFilterIds = this.getQualiStandardIdByField("jobfamily",
					CommUtils.appendStr("caqm_", "qualijobfamilyentity"), Long.valueOf(nodeIdValue));
			if (familyFilterIds == null || familyFilterIds.isEmpty()) {
				list.add(new QFilter("id", "=", 0L));
				break;
			}
			list.add(new QFilter("id", "in", familyFilterIds));
			break;
		}
		case QualiStandardTreeListF7Plugin.NODETYPE_JOBCLASS: {
			List<Long> classFilterIds = this.getQualiStandardIdByField("jobclass",
					CommUtils.appendStr("caqm_", "qualijobclassentity"), Long.valueOf(nodeIdValue));
			if (classFilterIds == null || classFilterIds.isEmpty()) {
				list.add(new QFilter("id", "=", 0L));
				break;
			}
			list.add(new QFilter("id", "in", classFilterIds));
			break;
		}
		default:
		}
		return list;
	}

	private List<Long> getQualiStandardIdByField(String fieldName, String tableName, Long fieldValue) {
		// Loads only the baseid field of the entry rows whose field equals the given id; each row
		// links one standard to one record.
		DynamicObject[] load = BusinessDataServiceHelper.load(tableName, "baseid",
				new QFilter[] { new QFilter(fieldName, "=", fieldValue) });
		if (HRArrayUtils.isEmpty(load)) {
			return Collections.emptyList();
		}
		// Several entry rows can name the same standard, so ids are de-duplicated before building
		// the in filter.
		return Arrays.stream(load).map(dynamicObject -> dynamicObject.getLong("baseid")).distinct()
				.collect(Collectors.toList());
	}

	private List<Long> getSeqIdsByScmId(Long scmId) {
		DynamicObject[] jobs = IJobRepository.getJobIdByPermFilter(this.getUserIdWithPermission(),
				this.getSelectedOrgIdByCache());
		if (HRArrayUtils.isEmpty(jobs)) {
			return Collections.emptyList();
		}
		// Re-reads the permitted jobs rather than the tree, keeps those whose jobscm includes this
		// scheme, and returns their distinct non-zero sequence ids.
		return Arrays.stream(jobs).filter(Objects::nonNull).filter(data -> {
			DynamicObjectCollection scmCol = data.getDynamicObjectCollection("jobscm");
			if (scmCol == null) {
				return false;
			}
			return scmCol.stream().anyMatch(scm -> scmId.equals(scm.getLong("fbasedataid.id")));
		}).map(data -> data.getLong("jobseq.id")).filter(id -> id != 0L).distinct()
				.collect(Collectors.toList());
	}

	private List<Long> getQualiStandardIdsByFieldIn(String fieldName, String tableName, List<Long> fieldValues) {
		// Same as getQualiStandardIdByField but matches any of several ids; callers pass a
		// non-empty list.
		DynamicObject[] load = BusinessDataServiceHelper.load(tableName, "baseid",
				new QFilter[] { new QFilter(fieldName, "in", fieldValues) });
		if (HRArrayUtils.isEmpty(load)) {
			return Collections.emptyList();
		}
		return Arrays.stream(load).map(dynamicObject -> dynamicObject.getLong("baseid")).distinct()
				.collect(Collectors.toList());
	}

	private Boolean getIsShowDisableValue() {
		Boolean isShowDisable;
		// A custom parameter from the caller wins and is cached as text; otherwise the cached text
		// is parsed, and a missing cache gives false.
		Boolean isShowDisableParam = (Boolean) this.getView().getFormShowParameter().getCustomParam("chkshowdisable");
		if (null != isShowDisableParam) {
			this.getPageCache().put("chkshowdisable", String.valueOf(isShowDisableParam));
			isShowDisable = isShowDisableParam;
		} else {
			String cacheShowDisable = this.getPageCache().get("chkshowdisable");
			isShowDisable = Boolean.parseBoolean(cacheShowDisable);
		}
		return isShowDisable;
	}

	private Long getUserIdWithPermission() {
		String isIgnoreIsolate = (String) this.getView().getFormShowParameter().getCustomParam("isIgnoreIsolate");
		// When the caller passes isIgnoreIsolate as "true" in any letter case, user id 0 is
		// returned; otherwise the current user is used.
		return (!Objects.isNull(isIgnoreIsolate) && Boolean.parseBoolean(isIgnoreIsolate)) ? 0L
				: RequestContext.get().getCurrUserId();
	}

	private List<Long> getSelectedOrgIdByCache() {
		List<Long> ids = new LinkedList<Long>();
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// When opened as a list, the organisations come from the show parameter: all useOrgIds
		// plus useOrgId when it is non-zero.
		if (formShowParameter instanceof ListShowParameter) {
			ListShowParameter parameter = (ListShowParameter) formShowParameter;
			List<Long> useOrgIds = parameter.getUseOrgIds();
			Long orgId = parameter.getUseOrgId();
			if (!CollectionUtils.isEmpty(useOrgIds)) {
				ids.addAll(useOrgIds);
			}
			// No de-duplication is done, so an id in both sources appears twice.
			if (orgId != 0L) {
				ids.add(orgId);
			}
			return ids;
		}
		// Otherwise the organisations come from "useOrg" in the page cache. If that is empty,
		// "createOrg" is copied into it, so later calls read the same value.
		String useOrg = this.getPageCache().get("useOrg");
		if (HRStringUtils.isEmpty(useOrg)) {
			String createOrg = this.getPageCache().get("createOrg");
			this.getPageCache().put("useOrg", createOrg);
			useOrg = createOrg;
		}
		// Parses the bracketed, comma-separated text that String.valueOf of a list produces, as
		// stored by filterContainerSearchClick. For example "[1, 2]" becomes [1, 2], and a null
		// value yields an empty list.
		return Arrays.stream(
				(Objects.isNull(useOrg) ? "" : useOrg).replace("[", "").replace("]", "").split(","))
				.filter(HRStringUtils::isNotEmpty).map(value -> Long.parseLong(value.trim()))
				.collect(Collectors.toList());
	}
}
