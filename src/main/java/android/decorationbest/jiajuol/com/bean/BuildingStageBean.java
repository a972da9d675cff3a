/*
 * Describes one stage with its id, an engineer_id, a stage name, start and end date strings, and
 * the ProjectProgressInfo entries under it.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

/**
 * 施工阶段实体类
 */
public class BuildingStageBean {

	/**
	 * Dates stay Strings; nothing here parses them or checks that start_date comes before
	 * end_date.
	 */
	private String end_date;
	private int engineer_id;
	private int id;
	private String stage_name;
	private String start_date;

	/**
	 * Null until setProject_list runs, and the getter returns the same list rather than a copy.
	 */
	private List<ProjectProgressInfo > project_list;

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setEngineer_id(int engineer_id) {
		this.engineer_id = engineer_id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public List<ProjectProgressInfo > getProject_list() {
		return project_list;
	}

	public void setProject_list(List<ProjectProgressInfo > project_list) {
		this.project_list = project_list;
	}

	public String getEnd_date() {
		return end_date;
	}

	public int getEngineer_id() {
		return engineer_id;
	}

	public int getId() {
		return id;
	}

	public String getStage_name() {
		return stage_name;
	}

	public String getStart_date() {
		return start_date;
	}
}
