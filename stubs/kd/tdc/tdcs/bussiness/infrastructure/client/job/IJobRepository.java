/*
 * Replacement for the job repository of another module: it reads jobs and job schemes from the
 * host stand-in's store. Data permission by user belongs to the platform and is not modelled here,
 * so the user id (0 where isolation is ignored) narrows nothing.
 */
package kd.tdc.tdcs.bussiness.infrastructure.client.job;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public interface IJobRepository {

	String JOB = "hbjm_job";
	String JOB_SCM = "hbjm_jobscm";

	/** The jobs whose use organisation is one of orgIds. */
	static DynamicObject[] getJobIdByPermFilter(Long userId, List<Long> orgIds) {
		return BusinessDataServiceHelper.load(IJobRepository.JOB, "",
				new QFilter[] { new QFilter("useorg", "in", orgIds) });
	}

	/** The job schemes of those organisations, only the enabled ones unless isShowDisable; the last argument is not used. */
	static DynamicObject[] queryJobScm(Long userId, List<Long> orgIds, Boolean isShowDisable, String filter) {
		List<QFilter> filters = new ArrayList<QFilter>(List.of(new QFilter("useorg", "in", orgIds)));
		if (!isShowDisable) {
			filters.add(new QFilter("enable", "=", "1"));
		}
		return BusinessDataServiceHelper.load(IJobRepository.JOB_SCM, "", filters.toArray(new QFilter[0]));
	}
}
