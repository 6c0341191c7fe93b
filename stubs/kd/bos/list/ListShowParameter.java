/* Stand-in for the host platform's parameter of a list to show: its use organisations. */
package kd.bos.list;

import java.util.List;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

	private List<Long> useOrgIds;
	private long useOrgId;

	public List<Long> getUseOrgIds() {
		return this.useOrgIds;
	}

	public void setUseOrgIds(List<Long> useOrgIds) {
		this.useOrgIds = useOrgIds;
	}

	/** The use organisation, 0 when unset. */
	public Long getUseOrgId() {
		return this.useOrgId;
	}

	public void setUseOrgId(long useOrgId) {
		this.useOrgId = useOrgId;
	}
}
