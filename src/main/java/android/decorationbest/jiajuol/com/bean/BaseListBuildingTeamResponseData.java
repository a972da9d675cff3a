/*
 * A generic holder for building-team data: an EnginnerInfo header, a members list of caller-chosen
 * type T, and an engineer_add int. The nested EnginnerInfo carries title strings, cover images in
 * three sizes, landlord name, phone, cover and auth fields, and job and cover ints, each with a
 * plain getter and setter.
 */
package android.decorationbest.jiajuol.com.bean;

import java.util.List;

/**
 * T is fixed by whoever uses this class, which lets the same holder carry members of any bean type
 * while the other fields stay fixed.
 */
public class BaseListBuildingTeamResponseData<T> {
	/**
	 * These three fields have package access instead of private, so code in the same package can
	 * read and write them without the accessors.
	 */
	EnginnerInfo info;
	List<T> members;
	int engineer_add;

	public int getEngineer_add() {
		return engineer_add;
	}

	public void setEngineer_add(int engineer_add) {
		this.engineer_add = engineer_add;
	}

	public EnginnerInfo getInfo() {
		return info;
	}

	public void setInfo(EnginnerInfo info) {
		this.info = info;
	}

	public List<T> getMembers() {
		return members;
	}

	public void setMembers(List<T> members) {
		this.members = members;
	}


	/**
	 * Static, so it can be created on its own without an outer response object.
	 */
	public static class EnginnerInfo{

		private String title;
		private String cover;
		private String cover_small;
		private String cover_large;
		private String show_title;
		private String landlord_phone;
		private String landlord_name;
		private String landlord_cover;
		/**
		 * job1 to job3 also have package access, unlike the private fields around them, and read 0
		 * until set.
		 */
		int job1;
		int job2;
		int job3;
		private int rand_cover;
		/**
		 * An int, so it reads 0 until setLandlord_auth runs.
		 */
		private int landlord_auth;

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getCover_large() {
			return cover_large;
		}

		public void setCover_large(String cover_large) {
			this.cover_large = cover_large;
		}

		public String getCover_small() {
			return cover_small;
		}

		public void setCover_small(String cover_small) {
			this.cover_small = cover_small;
		}

		public int getJob1() {
			return job1;
		}

		public void setJob1(int job1) {
			this.job1 = job1;
		}

		public int getJob2() {
			return job2;
		}

		public void setJob2(int job2) {
			this.job2 = job2;
		}

		public int getJob3() {
			return job3;
		}

		public void setJob3(int job3) {
			this.job3 = job3;
		}

		public int getLandlord_auth() {
			return landlord_auth;
		}

		public String getLandlord_cover() {
			return landlord_cover;
		}

		public void setLandlord_cover(String landlord_cover) {
			this.landlord_cover = landlord_cover;
		}

		public String getLandlord_name() {
			return landlord_name;
		}

		public void setLandlord_name(String landlord_name) {
			this.landlord_name = landlord_name;
		}

		public String getLandlord_phone() {
			return landlord_phone;
		}

		public void setLandlord_phone(String landlord_phone) {
			this.landlord_phone = landlord_phone;
		}

		public int getRand_cover() {
			return rand_cover;
		}

		public void setRand_cover(int rand_cover) {
			this.rand_cover = rand_cover;
		}

		public String getShow_title() {
			return show_title;
		}

		public void setShow_title(String show_title) {
			this.show_title = show_title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setLandlord_auth(int landlord_auth) {
			this.landlord_auth = landlord_auth;
		}
	}
}
