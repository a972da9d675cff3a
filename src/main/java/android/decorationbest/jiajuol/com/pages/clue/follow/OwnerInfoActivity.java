/*
 * Shows and edits the profile of the owner attached to one sales clue, then submits the changes to
 * the server. onCreate reads the clue id, binds every view, fills each tag group from locally
 * stored dictionaries and then fetches the owner record; the loaded OwnerInfo is pushed into the
 * views and also kept as the working copy. Tag selections are written straight into that OwnerInfo
 * as the user taps, while free-text fields are read from their views only when saving. Text
 * watchers and tag listeners set a shared dirty flag, which makes the back button and header back
 * arrow ask whether to save first. A successful save posts an EventBus event with the new name,
 * masked phone and city, then closes the page.
 */
package android.decorationbest.jiajuol.com.pages.clue.follow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.decorationbest.jiajuol.com.R;
import android.decorationbest.jiajuol.com.api.DecorationApiManager;
import android.decorationbest.jiajuol.com.bean.BaseResponse;
import android.decorationbest.jiajuol.com.bean.BuildingBean;
import android.decorationbest.jiajuol.com.bean.City;
import android.decorationbest.jiajuol.com.bean.OwnerInfo;
import android.decorationbest.jiajuol.com.callback.OnUpdateOwnerInfoSuccess;
import android.decorationbest.jiajuol.com.pages.AppBaseActivity;
import android.decorationbest.jiajuol.com.pages.adapter.SexSingleSelectAdapter;
import android.decorationbest.jiajuol.com.pages.admin.AdminDashBoardActivity;
import android.decorationbest.jiajuol.com.pages.mine.login.LoginActivity;
import android.decorationbest.jiajuol.com.pages.views.selectcity.SelectLocationActivity;
import android.decorationbest.jiajuol.com.utils.ClueConfigStore;
import android.decorationbest.jiajuol.com.utils.Constants;
import android.decorationbest.jiajuol.com.utils.LocationCache;
import android.decorationbest.jiajuol.com.utils.LoginUtil;
import android.decorationbest.jiajuol.com.utils.RequestParams;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ScrollViewWithChangeListener;
import com.raltetor.base.common.widget.TagFlow.FlowTagLayout;
import com.raltetor.base.common.widget.TagFlow.OnTagSelectListener;
import com.raltetor.base.common.widget.ToastView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 业主资料
 */
public class OwnerInfoActivity extends AppBaseActivity implements View.OnClickListener, TextWatcher
{
	/**
	 * Request code passed to requestPermissions for READ_CONTACTS and matched again in
	 * onRequestPermissionsResult; the two values must stay equal.
	 */
	private static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 76;
	private HeadView mHeadView;
	/**
	 * Clue whose owner is shown; read from the "clue_id" extra and used both to fetch the record
	 * and as the "id" parameter when saving.
	 */
	private String clueId;
	private EditText etAddressDetail, etPhone;
	private TextView tvCommunity, tvLocation;
	private ScrollViewWithChangeListener scrollContainer;

	/**
	 * Free-text companions to several tag groups; each is bound inside the init method of its tag
	 * group rather than in initView, so those init methods must run before initWiewWithData
	 * touches these fields.
	 */
	private EditText etCustomerName,etIdentityCareer/* 身份职业具体内容 */,
			etHobby/* 兴趣爱好具体内容 */, etLivingConditions/* 居住环境具体内容 */,
			etHouseArea/* 房屋面积 */, etDecoratBudeget/* 装修预算 */ ,etSpecialRequirements/* 特殊需求的具体内容 */;
	private EditText etQq;


	/**
	 * Each FlowTagLayout below is paired with its own SexSingleSelectAdapter, whose items are the
	 * key/label entries of a LinkedHashMap; a selected position is turned back into a key through
	 * the adapter.
	 */
	private FlowTagLayout flowTagHouseType;
	private SexSingleSelectAdapter houseTypeTagAdapter;

	private FlowTagLayout flowTagDecorateType;
	private SexSingleSelectAdapter decorateTypeTagAdapter;

	private FlowTagLayout flowTagCooperateMode;
	private SexSingleSelectAdapter cooperateModeTagAdapter;

	private FlowTagLayout flowTagDecorateReason;
	private SexSingleSelectAdapter decorateReasonTagAdapter;

	private FlowTagLayout flowTagDecorateLevel;
	private SexSingleSelectAdapter decorateLevelTagAdapter;

	private FlowTagLayout flowTagDecorateStyle;
	private SexSingleSelectAdapter decorateStyleTagAdapter;

	private FlowTagLayout flowTagAgeGroup;
	private SexSingleSelectAdapter ageGroupTagAdapter;

	private FlowTagLayout flowTagIdentityCareer;
	private SexSingleSelectAdapter identityCareerTagAdapter;

	private FlowTagLayout flowTagPersonCharacter;
	private SexSingleSelectAdapter personCharacterTagAdapter;

	private FlowTagLayout flowTagHobby;
	private SexSingleSelectAdapter hobbyTagAdapter;

	private FlowTagLayout flowTagFamilyConditions;
	private SexSingleSelectAdapter familyConditionsTagAdapter;

	private FlowTagLayout flowTagChildren;
	private SexSingleSelectAdapter childrenTagAdapter;

	private FlowTagLayout flowTagLivingConditions;
	private SexSingleSelectAdapter livingConditionsTagAdapter;

	private FlowTagLayout flowTagSpecialRequirements;
	private SexSingleSelectAdapter specialRequirementsTagAdapter;

	private FlowTagLayout flowTagSex;
	private SexSingleSelectAdapter sexTagAdapter;
	/**
	 * Fixed choices for the sex tag group; key "2" is inserted first and "1" second, and
	 * initWiewWithData relies on that order to map a stored sex value to a tag position.
	 */
	LinkedHashMap<String, String> sexData = new LinkedHashMap<>();

	private EditText etOwnerDescription;
	/**
	 * One request-parameter object reused for every save; doUpdateOwnerInfo clears it first so
	 * values from an earlier attempt are not resent.
	 */
	private RequestParams params;


	private TextView tvDeliverHouseDate;
	private TextView tvDecorateBeginDate;
	private TextView tvDesignBeginDate;

	private ImageView imgAddContact;

	/**
	 * Working copy of the loaded owner record; null until fetchOwnerInfo succeeds with data, and
	 * while null the tag listeners, click handler and save all do nothing.
	 */
	private OwnerInfo ownerInfo;
	/**
	 * Analytics payload holding the clue id, reported with every onPageEnd call.
	 */
	private AnalyEventMap eventData = new AnalyEventMap();

	/**
	 * Dirty flag set by any tag change or, once listeners are attached after loading, any text
	 * change; it decides whether leaving the page asks to save.
	 */
	private boolean isDataChanged = false;

	/**
	 * Page identifier reported with the page-end event, the save event and the contacts page
	 * action.
	 */
	@Override
	public String getPageId() {
		return "page_clue_detail_user";
	}

	/**
	 * Entry point; the "clue_id" extra written here is the key initParams reads back.
	 */
	public static void startActivity(Context context, String clueId) {
		Intent intent = new Intent(context, OwnerInfoActivity.class);
		intent.putExtra("clue_id", clueId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_info);
		setStatusBar(R.color.color_theme_white, R.color.color_black);
		// initParams must run before initView, because initView ends by fetching the owner record
		// with clueId and initSexType fills its tags from sexData.
		initParams();
		initView();
	}

	private void initParams() {
		// Labels are shown in insertion order, so male appears at position 0 and female at
		// position 1.
		sexData.put("2", "男");
		sexData.put("1", "女");

		params = new RequestParams();
		Intent intent = getIntent();
		if (intent != null) {
			clueId = intent.getStringExtra("clue_id");

			// The clue id is recorded in the analytics payload once, at creation; later page-end
			// events reuse it.
			eventData.put("clue_id",clueId);
		}
	}

	/**
	 * Builds the single-choice sex tags from the fixed sexData map rather than from a server
	 * dictionary.
	 */
	private void initSexType() {
		flowTagSex = (FlowTagLayout) findViewById(R.id.tag_sex);
		flowTagSex.setTagCheckedMode(1); // single select
		sexTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagSex.setAdapter(sexTagAdapter);
		sexTagAdapter.clearAndAddAll(sexData);
		flowTagSex.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Taps before the owner record has loaded are ignored entirely, leaving the dirty
				// flag untouched.
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> sex = sexTagAdapter.getItem(selectedList.get(0));
						try {
							// Keys are "1" or "2", so parsing succeeds; a key that failed to
							// parse, or clearing the selection, stores 0, which doUpdateOwnerInfo
							// sends as sex "0".
							ownerInfo.setSex(Integer.parseInt(sex.getKey()));
						}catch (Exception e){
							ownerInfo.setSex(0);
						}
					} else {
						ownerInfo.setSex(0);
					}
				}
			}
		});
	}

	/**
	 * 初始化房屋类型 Tag
	 */
	private void initHouseType() {
		// Same pattern as the other single-choice groups: bind the layout, set single-check mode,
		// attach an adapter, mirror the first selected key into OwnerInfo, then fill tags from a
		// dictionary.
		flowTagHouseType = (FlowTagLayout) findViewById(R.id.flow_tag_house_type);
		flowTagHouseType.setTagCheckedMode(1);
		houseTypeTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagHouseType.setAdapter(houseTypeTagAdapter);
		flowTagHouseType.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> houseType = houseTypeTagAdapter.getItem(selectedList.get(0));
						// In single-check mode only the first selected position matters; its map
						// key becomes the stored id.
						ownerInfo.setHouse_type_id(houseType.getKey());
					} else {
						// Deselecting stores an empty id, which the save later sends as an empty
						// "house_type_id" so the server value is cleared.
						ownerInfo.setHouse_type_id("");
					}
				}
			}
		});

		// House type and style come from getDecorateAttrDict, while every other group comes from
		// getFollowClueDict; a null dictionary leaves the group with no tags and nothing
		// selectable.
		LinkedHashMap<String, String> houseTypeList = ClueConfigStore.getDecorateAttrDict(getApplicationContext(), "type_id");
		if (houseTypeList != null) {
			houseTypeTagAdapter.clearAndAddAll(houseTypeList);
		}
	}

	/**
	 * 初始化装修类型 Tag
	 */
	private void initDecorateType() {
		// Decoration type group; selection mirrored into decorate_type_id, empty string when
		// cleared.
		flowTagDecorateType = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_type);
		flowTagDecorateType.setTagCheckedMode(1);
		decorateTypeTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagDecorateType.setAdapter(decorateTypeTagAdapter);
		flowTagDecorateType.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> hzType = decorateTypeTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setDecorate_type_id(hzType.getKey());
					} else {
						ownerInfo.setDecorate_type_id("");
					}
				}
			}
		});

		// The same dictionary getter is called again in initWiewWithData to turn stored ids into
		// positions, so both calls must return the same key order for the right tags to be
		// checked.
		LinkedHashMap<String, String> hzTypeList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_type();
		if (hzTypeList != null) {
			decorateTypeTagAdapter.clearAndAddAll(hzTypeList);
		}
	}

	/**
	 * 初始化合作方式 Tag
	 */
	private void initCooperateMode() {
		// Cooperation mode group; selection mirrored into cooperate_mode_id, empty string when
		// cleared.
		flowTagCooperateMode = (FlowTagLayout) findViewById(R.id.flow_tag_cooperate_mode);
		flowTagCooperateMode.setTagCheckedMode(1);
		cooperateModeTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagCooperateMode.setAdapter(cooperateModeTagAdapter);
		flowTagCooperateMode.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> cooperateMode = cooperateModeTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setCooperate_mode_id(cooperateMode.getKey());
					} else {
						ownerInfo.setCooperate_mode_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> cooperateModeList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getCooperate_mode();
		if (cooperateModeList != null) {
			cooperateModeTagAdapter.clearAndAddAll(cooperateModeList);
		}
	}

	/**
	 * 初始化装修原因 Tag
	 */
	private void initDecorateReason() {
		// Decoration reason group; selection mirrored into decorate_reason_id, empty string when
		// cleared.
		flowTagDecorateReason = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_reason);
		flowTagDecorateReason.setTagCheckedMode(1);
		decorateReasonTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagDecorateReason.setAdapter(decorateReasonTagAdapter);
		flowTagDecorateReason.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> decorateReason = decorateReasonTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setDecorate_reason_id(decorateReason.getKey());
					} else {
						ownerInfo.setDecorate_reason_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> decorateReasonList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_reason();
		if (decorateReasonList != null) {
			decorateReasonTagAdapter.clearAndAddAll(decorateReasonList);
		}
	}

	/**
	 * 初始化装修档次 Tag
	 */
	private void initDecorateLevel() {
		// The budget field is bound here, not in initView; initWiewWithData and doUpdateOwnerInfo
		// both depend on this having run.
		etDecoratBudeget = (EditText) findViewById(R.id.et_decorate_budeget);
		flowTagDecorateLevel = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_level);
		flowTagDecorateLevel.setTagCheckedMode(1);
		decorateLevelTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagDecorateLevel.setAdapter(decorateLevelTagAdapter);
		flowTagDecorateLevel.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					// The level tags store their key in decorate_money_id, sent under that name
					// when saving.
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> decorateLevel = decorateLevelTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setDecorate_money_id(decorateLevel.getKey());
					} else {
						ownerInfo.setDecorate_money_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> decorateLevelList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_money();
		if (decorateLevelList != null) {
			decorateLevelTagAdapter.clearAndAddAll(decorateLevelList);
		}
	}

	/**
	 * 初始化装修风格 Tag
	 */
	private void initDecorateStyle() {
		flowTagDecorateStyle = (FlowTagLayout) findViewById(R.id.flow_tag_decorate_style);
		// Multi-check mode: the listener receives every selected position and stores all their
		// keys as a list.
		flowTagDecorateStyle.setTagCheckedMode(2); // multi select
		decorateStyleTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagDecorateStyle.setAdapter(decorateStyleTagAdapter);
		flowTagDecorateStyle.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						// Keys are collected in the order positions arrive in selectedList; for
						// positions 0 and 2 of a map with keys "a", "b", "c" the stored list is
						// ["a", "c"].
						List<String> styleIds = new ArrayList<>();
						for (Integer position : selectedList) {
							Entry<String, String> style = decorateStyleTagAdapter.getItem(position);
							styleIds.add(style.getKey());
						}
						ownerInfo.setStyle_id(styleIds);
					} else {
						// An empty list rather than null, so the save sees size 0 and sends an
						// empty "style_id".
						ownerInfo.setStyle_id(new ArrayList<String>());
					}
				}
			}
		});

		LinkedHashMap<String, String> decorateStyleList = ClueConfigStore.getDecorateAttrDict(getApplicationContext(), "style_id");
		if (decorateStyleList != null) {
			decorateStyleTagAdapter.clearAndAddAll(decorateStyleList);
		}
	}

	/**
	 * 初始化年龄段 Tag
	 */
	private void initAgeGroup() {
		// Age group group; selection mirrored into age_group_id, empty string when cleared.
		flowTagAgeGroup = (FlowTagLayout) findViewById(R.id.flow_tag_age_group);
		flowTagAgeGroup.setTagCheckedMode(1);
		ageGroupTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagAgeGroup.setAdapter(ageGroupTagAdapter);
		flowTagAgeGroup.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> ageGroup = ageGroupTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setAge_group_id(ageGroup.getKey());
					} else {
						ownerInfo.setAge_group_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> ageGroupList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getAge_group();
		if (ageGroupList != null) {
			ageGroupTagAdapter.clearAndAddAll(ageGroupList);
		}
	}

	/**
	 * 初始化身份职业 Tag
	 */
	private void initIdentityCareer() {
		// Free-text career detail bound here; it is saved independently of the selected career
		// tag.
		etIdentityCareer = (EditText) findViewById(R.id.et_identity_career);
		flowTagIdentityCareer = (FlowTagLayout) findViewById(R.id.flow_tag_identity_career);
		flowTagIdentityCareer.setTagCheckedMode(1);
		identityCareerTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagIdentityCareer.setAdapter(identityCareerTagAdapter);
		flowTagIdentityCareer.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> identityCareer = identityCareerTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setIdentity_career_id(identityCareer.getKey());
					} else {
						ownerInfo.setIdentity_career_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> identityCareerList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getIdentity_career();
		if (identityCareerList != null) {
			identityCareerTagAdapter.clearAndAddAll(identityCareerList);
		}
	}

	/**
	 * 初始化性格特征 Tag
	 */
	private void initPersonCharacter() {
		// Character group; selection mirrored into person_character_id, empty string when cleared.
		flowTagPersonCharacter = (FlowTagLayout) findViewById(R.id.flow_tag_person_character);
		flowTagPersonCharacter.setTagCheckedMode(1);
		personCharacterTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagPersonCharacter.setAdapter(personCharacterTagAdapter);
		flowTagPersonCharacter.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> personCharacter = personCharacterTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setPerson_character_id(personCharacter.getKey());
					} else {
						ownerInfo.setPerson_character_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> personCharacterList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getPerson_character();
		if (personCharacterList != null) {
			personCharacterTagAdapter.clearAndAddAll(personCharacterList);
		}
	}

	/**
	 * 初始化兴趣爱好 Tag
	 */
	private void initHobby() {
		// Free-text hobby detail bound here; it is saved independently of the selected hobby tag.
		etHobby = (EditText) findViewById(R.id.et_hobby);
		flowTagHobby = (FlowTagLayout) findViewById(R.id.flow_tag_hobby);
		flowTagHobby.setTagCheckedMode(1);
		hobbyTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagHobby.setAdapter(hobbyTagAdapter);
		flowTagHobby.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> hobby = hobbyTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setHobby_id(hobby.getKey());
					} else {
						ownerInfo.setHobby_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> hobbyList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getHobby();
		if (hobbyList != null) {
			hobbyTagAdapter.clearAndAddAll(hobbyList);
		}
	}

	/**
	 * 初始化家庭情况 tag
	 */
	private void initFamilyCondition() {
		flowTagFamilyConditions = (FlowTagLayout) findViewById(R.id.flow_tag_family_condition);
		// Multi-check group; all selected keys are stored and later joined with commas as
		// "family_information".
		flowTagFamilyConditions.setTagCheckedMode(2);
		familyConditionsTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagFamilyConditions.setAdapter(familyConditionsTagAdapter);
		flowTagFamilyConditions.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						List<String> familyIds = new ArrayList<>();
						for (Integer position : selectedList) {
							Entry<String, String> familyIn = familyConditionsTagAdapter.getItem(position);
							familyIds.add(familyIn.getKey());
						}

						ownerInfo.setFamily_information(familyIds);
					} else {
						ownerInfo.setFamily_information(new ArrayList<String>());
					}
				}
			}
		});

		LinkedHashMap<String, String> familyInforMationList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getFamily_information();
		if (familyInforMationList != null) {
			familyConditionsTagAdapter.clearAndAddAll(familyInforMationList);
		}
	}

	/**
	 * 初始化特殊需求 tag
	 */
	private void initSpecialRequirements() {
		etSpecialRequirements = (EditText) findViewById(R.id.et_special_requirements);
		// On the onCreate path the owner record has not been fetched yet, so this branch is
		// skipped there; initWiewWithData fills the field once data arrives.
		if(ownerInfo != null){
			etSpecialRequirements.setText(ownerInfo.getSpecial_requirements_specific());
		}
		flowTagSpecialRequirements = (FlowTagLayout) findViewById(R.id.flow_tag_special_requirements);
		// Multi-check group; selected keys are stored as a list and joined with commas when
		// saving.
		flowTagSpecialRequirements.setTagCheckedMode(2);
		specialRequirementsTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagSpecialRequirements.setAdapter(specialRequirementsTagAdapter);
		flowTagSpecialRequirements.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						List<String> specialRequirementsIds = new ArrayList<>();
						for (Integer position : selectedList) {
							Entry<String, String> specialRequirements = specialRequirementsTagAdapter.getItem(position);
							specialRequirementsIds.add(specialRequirements.getKey());
						}

						ownerInfo.setSpecial_requirements(specialRequirementsIds);
					} else {
						ownerInfo.setSpecial_requirements(new ArrayList<String>());
					}
				}
			}
		});

		LinkedHashMap<String, String> specialRequirementsList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getSpecial_requirements();
		if (specialRequirementsList != null) {
			specialRequirementsTagAdapter.clearAndAddAll(specialRequirementsList);
		}
	}

	/**
	 * 初始化儿女情况 Tag
	 */
	private void initChild() {
		// Children group; selection mirrored into children_id, empty string when cleared.
		flowTagChildren = (FlowTagLayout) findViewById(R.id.flow_tag_children);
		flowTagChildren.setTagCheckedMode(1);
		childrenTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagChildren.setAdapter(childrenTagAdapter);
		flowTagChildren.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> children = childrenTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setChildren_id(children.getKey());
					} else {
						ownerInfo.setChildren_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> childrenList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getChildren();
		if (childrenList != null) {
			childrenTagAdapter.clearAndAddAll(childrenList);
		}
	}

	/**
	 * 初始化居住环境 Tag
	 */
	private void initLivingCondition() {
		// Free-text living-condition detail bound here; saved alongside the living_conditions_id
		// tag.
		etLivingConditions = (EditText) findViewById(R.id.et_living_conditions);
		flowTagLivingConditions = (FlowTagLayout) findViewById(R.id.flow_tag_living_conditions);
		flowTagLivingConditions.setTagCheckedMode(1);
		livingConditionsTagAdapter = new SexSingleSelectAdapter(getApplicationContext());
		flowTagLivingConditions.setAdapter(livingConditionsTagAdapter);
		flowTagLivingConditions.setOnTagSelectListener(new OnTagSelectListener() {

			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if(ownerInfo != null){
					isDataChanged = true;
					if (selectedList != null && selectedList.size() > 0) {
						Entry<String, String> livingEnv = livingConditionsTagAdapter.getItem(selectedList.get(0));
						ownerInfo.setLiving_conditions_id(livingEnv.getKey());
					} else {
						ownerInfo.setLiving_conditions_id("");
					}
				}
			}
		});

		LinkedHashMap<String, String> livingEnvList = ClueConfigStore.getFollowClueDict(getApplicationContext()).getLiving_conditions();
		if (livingEnvList != null) {
			livingConditionsTagAdapter.clearAndAddAll(livingEnvList);
		}
	}

	/**
	 * Binds all views, builds every tag group and then starts loading; the fetch must come last
	 * because the callback writes into views bound here.
	 */
	private void initView() {
		// head view
		initHead();
		scrollContainer = (ScrollViewWithChangeListener) findViewById(R.id.scroll_container);
		// Hides the soft keyboard only when the scroll comes from the user's touch while the
		// keyboard is open, so scrolls done by the program do not close it.
		scrollContainer.setOnScrollChanged(new ScrollViewWithChangeListener.OnScrollChanged() {

			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				if(scrollContainer.isTouched() && ActivityUtil.isKeyboardShown(OwnerInfoActivity.this)){
					ActivityUtil.hideSoft(OwnerInfoActivity.this);
				}
			}
		});
		etCustomerName = (EditText) findViewById(R.id.et_customer_name);

		etPhone = (EditText) findViewById(R.id.et_phone);
		imgAddContact = (ImageView) findViewById(R.id.img_add_contact);
		// The add-contact icon, location, community and date views share this activity's onClick,
		// which dispatches on view id.
		imgAddContact.setOnClickListener(this);
		
		etQq = (EditText) findViewById(R.id.et_qq);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		tvLocation.setOnClickListener(this);
		tvCommunity = (TextView) findViewById(R.id.tv_community);
		tvCommunity.setOnClickListener(this);
		etAddressDetail = (EditText) findViewById(R.id.et_address_detail);
		etHouseArea = (EditText) findViewById(R.id.et_owner_house_area);
		etOwnerDescription = (EditText) findViewById(R.id.et_owner_description);

		// Each init method also binds its own free-text EditText, so all of them must finish
		// before fetchOwnerInfo's result is applied.
		initSexType();
		initHouseType();
		initDecorateType();
		initCooperateMode();
		initDecorateLevel();
		initDecorateReason();
		initDecorateStyle();
		initAgeGroup();
		initIdentityCareer();
		initPersonCharacter();
		initHobby();
		initChild();
		initLivingCondition();
		initFamilyCondition();
		initSpecialRequirements();

		tvDeliverHouseDate = (TextView) findViewById(R.id.tv_deliver_house_date);
		tvDeliverHouseDate.setOnClickListener(this);
		
		tvDecorateBeginDate = (TextView) findViewById(R.id.tv_decorate_begin_date);
		tvDecorateBeginDate.setOnClickListener(this);
		
		tvDesignBeginDate = (TextView) findViewById(R.id.tv_design_begin_date);
		tvDesignBeginDate.setOnClickListener(this);
		
		// Network load; its result reaches initWiewWithData, the only place ownerInfo is set from
		// the server.
		fetchOwnerInfo();
	}

	private void initWiewWithData(OwnerInfo info) {
		// Stored before the null check, so a successful response with no data leaves ownerInfo
		// null and the page inert.
		ownerInfo = info;
		if (info != null) {
			etCustomerName.setText(info.getName());
			etPhone.setText(info.getPhone());
			etQq.setText(info.getQq());
			if(!TextUtils.isEmpty(info.getCity_id())){
				// The record holds only a city id; the name shown is looked up in LocationCache
				// and displayed as "province city", and nothing is shown when the lookup fails.
				City city = LocationCache.findCityById(getApplicationContext(), info.getCity_id());
				if(city != null && !TextUtils.isEmpty(city.getCity_name())){
					tvLocation.setText(city.getProvince_name() + " " + city.getCity_name());
				}
			}
			etOwnerDescription.setText(info.getDescription());

			tvCommunity.setText(info.getCommunity());
			etAddressDetail.setText(info.getAddress());

			// A stored area or budget of "0" is shown as an empty field rather than the digit 0.
			etHouseArea.setText("0".equals(info.getSpecific_area()) ? "" : info.getSpecific_area());
			etDecoratBudeget.setText("0".equals(info.getDecorate_specific_money()) ? "" : info.getDecorate_specific_money());
			etIdentityCareer.setText(info.getIdentity_career_specific());
			etHobby.setText(info.getHobby_specific());
			etLivingConditions.setText(info.getLiving_conditions_specific());

			etSpecialRequirements.setText(info.getSpecial_requirements_specific());
			
			// Dates are set only when present; otherwise the view keeps whatever text the layout
			// gives it, which is also what the save reads back.
			if(!TextUtils.isEmpty(info.getDeliver_date())){
				tvDeliverHouseDate.setText(info.getDeliver_date());
			}
			if(!TextUtils.isEmpty(info.getDecorate_date())){
				tvDecorateBeginDate.setText(info.getDecorate_date());
			}
			if(!TextUtils.isEmpty(info.getDesign_specific_begin())){
				tvDesignBeginDate.setText(info.getDesign_specific_begin());
			}
			// Because sexData lists "2" before "1", sex 1 checks position 1 and sex 2 checks
			// position 0; any other value checks nothing.
			List<Integer> selectedButtonsList = new ArrayList<>();
			if(info.getSex() == 1){
				selectedButtonsList.add(1);
				flowTagSex.setCurrentCheck(selectedButtonsList);
			}else if(info.getSex() == 2){
				selectedButtonsList.add(0);
				flowTagSex.setCurrentCheck(selectedButtonsList);
			}
			
			// Single ids are wrapped in a one-element list for getCheckedIndexs; a null or unknown
			// id matches no key, so no tag is checked.
			flowTagHouseType.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getDecorateAttrDict(getApplicationContext(), "type_id"), Arrays.asList(info.getHouse_type_id())));
			
			flowTagDecorateType.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_type(), Arrays.asList(info.getDecorate_type_id())));
			
			flowTagCooperateMode.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getCooperate_mode(), Arrays.asList(info.getCooperate_mode_id())));
			
			flowTagDecorateReason.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_reason(), Arrays.asList(info.getDecorate_reason_id())));
			
			flowTagDecorateLevel.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getDecorate_money(), Arrays.asList(info.getDecorate_money_id())));
			
			// Style, family information and special requirements are already lists, so they are
			// passed through without wrapping.
			flowTagDecorateStyle.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getDecorateAttrDict(getApplicationContext(), "style_id"), info.getStyle_id()));
			
			flowTagAgeGroup.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getAge_group(), Arrays.asList(info.getAge_group_id())));
			
			flowTagIdentityCareer.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getIdentity_career(), Arrays.asList(info.getIdentity_career_id())));
			
			flowTagPersonCharacter.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getPerson_character(), Arrays.asList(info.getPerson_character_id())));
			
			flowTagHobby.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getHobby(), Arrays.asList(info.getHobby_id())));
			
			flowTagFamilyConditions.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getFamily_information(), info.getFamily_information()));
			
			flowTagChildren.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getChildren(), Arrays.asList(info.getChildren_id())));
			
			flowTagLivingConditions.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getLiving_conditions(), Arrays.asList(info.getLiving_conditions_id())));
			
			flowTagSpecialRequirements.setCurrentCheck(getCheckedIndexs(ClueConfigStore.getFollowClueDict(getApplicationContext()).getSpecial_requirements(), info.getSpecial_requirements()));

			// Text watchers are attached only after every field has been filled, so the setText
			// calls above do not mark the page as changed.
			initDataChangedListener();
		}
	}

	/**
	 * used to listener content changed
	 */
	private void initDataChangedListener(){
		// Registers this activity as watcher on every text field and on the location, community
		// and date views, so picker results and typing both set the dirty flag.
		etCustomerName.addTextChangedListener(this);
		etOwnerDescription.addTextChangedListener(this);
		etHobby.addTextChangedListener(this);

		etPhone.addTextChangedListener(this);
		etQq.addTextChangedListener(this);
		tvCommunity.addTextChangedListener(this);
		etAddressDetail.addTextChangedListener(this);
		etHouseArea.addTextChangedListener(this);
		etDecoratBudeget.addTextChangedListener(this);
		etLivingConditions.addTextChangedListener(this);
		etSpecialRequirements.addTextChangedListener(this);
		etDecoratBudeget.addTextChangedListener(this);
		etIdentityCareer.addTextChangedListener(this);
		tvLocation.addTextChangedListener(this);
		tvDecorateBeginDate.addTextChangedListener(this);
		tvDeliverHouseDate.addTextChangedListener(this);
		tvDesignBeginDate.addTextChangedListener(this);
	}

	/**
	 * 提交修改的业主资料
	 */
	private void doUpdateOwnerInfo(final View view) {
		// Nothing to send before the owner record has loaded.
		if (ownerInfo == null) {
			return;
		}
		// The triggering view stays disabled until the request reports completion or an error,
		// blocking repeat submits.
		view.setEnabled(false);
		// Clear the reused parameter object so fields from a previous attempt cannot leak into
		// this one.
		params.clear();
		if (!TextUtils.isEmpty(clueId)) {
			params.put("id", clueId);

			// Name and phone are sent only when non-empty, so an emptied field leaves the server
			// value as it was; most other text fields are sent even when empty.
			if (!TextUtils.isEmpty(etCustomerName.getText())) {
				params.put("name", etCustomerName.getText().toString());
			}

			// Sex is sent as its string form, for example "0" when nothing is selected.
			params.put("sex", ownerInfo.getSex() + "");

			if (!TextUtils.isEmpty(etPhone.getText())) {
				params.put("phone", etPhone.getText().toString());
			}
			
			params.put("qq", etQq.getText().toString());
			
			// Province and city ids are sent only when the location view shows text; they come
			// from ownerInfo, set either by the loaded record or by a picker result.
			if (!TextUtils.isEmpty(tvLocation.getText())) {
				params.put("province_id", ownerInfo.getProvince_id());
				params.put("city_id", ownerInfo.getCity_id());
			}

			params.put("address", etAddressDetail.getText().toString());
			
			params.put("community", tvCommunity.getText().toString());

			params.put("specific_area", etHouseArea.getText().toString());
			params.put("decorate_specific_money", etDecoratBudeget.getText().toString());
			
			params.put("identity_career_specific", etIdentityCareer.getText().toString());
			params.put("hobby_specific", etHobby.getText().toString());
			params.put("living_conditions_specific", etLivingConditions.getText().toString());
			params.put("deliver_date", tvDeliverHouseDate.getText().toString());
			params.put("design_specific_begin", tvDesignBeginDate.getText().toString());
			params.put("decorate_date", tvDecorateBeginDate.getText().toString());
			params.put("description", etOwnerDescription.getText().toString());

			// Each single-choice id is sent as its key, or as an empty string when unset, so
			// cleared tags also clear on the server.
			if (!TextUtils.isEmpty(ownerInfo.getHouse_type_id())) {
				params.put("house_type_id", ownerInfo.getHouse_type_id());
			} else {
				params.put("house_type_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getDecorate_type_id())) {
				params.put("decorate_type_id", ownerInfo.getDecorate_type_id());
			} else {
				params.put("decorate_type_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getCooperate_mode_id())) {
				params.put("cooperate_mode_id", ownerInfo.getCooperate_mode_id());
			} else {
				params.put("cooperate_mode_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getDecorate_reason_id())) {
				params.put("decorate_reason_id", ownerInfo.getDecorate_reason_id());
			} else {
				params.put("decorate_reason_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getDecorate_money_id())) {
				params.put("decorate_money_id", ownerInfo.getDecorate_money_id());
			} else {
				params.put("decorate_money_id", "");
			}

			// Multi-choice ids are joined with commas, so keys "3" and "7" become "3,7"; an empty
			// or null list sends an empty string.
			if (ownerInfo.getStyle_id() != null && ownerInfo.getStyle_id().size() > 0) {
				params.put("style_id", TextUtils.join(",", ownerInfo.getStyle_id()));
			} else {
				params.put("style_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getAge_group_id())) {
				params.put("age_group_id", ownerInfo.getAge_group_id());
			} else {
				params.put("age_group_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getIdentity_career_id())) {
				params.put("identity_career_id", ownerInfo.getIdentity_career_id());
			} else {
				params.put("identity_career_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getPerson_character_id())) {
				params.put("person_character_id", ownerInfo.getPerson_character_id());
			} else {
				params.put("person_character_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getHobby_id())) {
				params.put("hobby_id", ownerInfo.getHobby_id());
			} else {
				params.put("hobby_id", "");
			}

			if (ownerInfo.getFamily_information() != null && ownerInfo.getFamily_information().size() > 0) {
				params.put("family_information", TextUtils.join(",", ownerInfo.getFamily_information()));
			} else {
				params.put("family_information", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getChildren_id())) {
				params.put("children_id", ownerInfo.getChildren_id());
			} else {
				params.put("children_id", "");
			}

			if (!TextUtils.isEmpty(ownerInfo.getLiving_conditions_id())) {
				params.put("living_conditions_id", ownerInfo.getLiving_conditions_id());
			} else {
				params.put("living_conditions_id", "");
			}

			if (ownerInfo.getSpecial_requirements() != null && ownerInfo.getSpecial_requirements().size() > 0) {
				params.put("special_requirements", TextUtils.join(",", ownerInfo.getSpecial_requirements()));
			} else {
				params.put("special_requirements", "");
			}

			params.put("special_requirements_specific", etSpecialRequirements.getText().toString());

			// A missing building id is sent as "0".
			params.put("building_id", TextUtils.isEmpty(ownerInfo.getBuilding_id()) ? "0" : ownerInfo.getBuilding_id());

			//关注用户信息更新
			AnalyEventMap eventMap = new AnalyEventMap();
			// The full parameter set is logged as JSON in an analytics event before the request is
			// made.
			eventMap.put("update_clue_user_info" ,JsonConverter.toJsonString(params));
			AnalyzeAgent.getInstance().onCustomEvent("update_clue_user_info", getPageId(), eventMap);

			ProgressDialogUtil.showLoadingDialog(this, R.string.text_saving_owner_info);
			// Sends the update; the callbacks below dismiss the loading dialog and re-enable the
			// view.
			DecorationApiManager.getInstance(getApplicationContext()).updateClueOwner(params, new Observer<BaseResponse>() {

				@Override
				public void onCompleted() {
					ProgressDialogUtil.dismissLoadingDialog();
					view.setEnabled(true);
				}

				@Override
				public void onError(Throwable e) {
					ProgressDialogUtil.dismissLoadingDialog();
					view.setEnabled(true);
					ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
				}

				@Override
				public void onNext(BaseResponse t) {
					// The server's description is toasted for every response, before the code is
					// checked.
					ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
					if (Constants.RESPONSE_OK.equals(t.getCode())) {
						City city = null;
						if(!TextUtils.isEmpty(ownerInfo.getCity_id())) {
							city = LocationCache.findCityById(getApplicationContext(), ownerInfo.getCity_id());
						}
						// An 11-character phone has positions 3 to 6 masked, so "12345678901" is
						// posted as "123****8901"; any other length is posted unchanged.
						char[] phone = etPhone.getText().toString().toCharArray();
						if(phone.length == 11){
							phone[3] = '*';
							phone[4] = '*';
							phone[5] = '*';
							phone[6] = '*';
						}
						// Listeners receive the clue id, name, masked phone and city name (empty
						// when the city is unknown), after which the page closes.
						EventBus.getDefault().post(new OnUpdateOwnerInfoSuccess(clueId, etCustomerName.getText().toString(), String.copyValueOf(phone), city == null ? "" : city.getCity_name()));
						finish();
					} else if(Constants.RESPONSE_RELOGIN.equals(t.getCode())){
						// Session rejected by the server: the app is sent back to login.
						LoginActivity.startActivityForceExit(OwnerInfoActivity.this);
					} else if(Constants.RESPONSE_NO_PERMISSIONS.equals(t.getCode())){
						// The description is shown a second time here before switching to the
						// admin dashboard.
						ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
						AdminDashBoardActivity.startActivity(OwnerInfoActivity.this);
					}
				}
			});
		}
	}

	/**
	 * 获取业主信息
	 */
	private void fetchOwnerInfo() {
		// Shows a loading dialog, requests the owner record for clueId and on success fills the
		// form.
		ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
		DecorationApiManager.getInstance(getApplicationContext()).fetchOwnerInfo(clueId, new Observer<BaseResponse<OwnerInfo>>() {
			@Override
			public void onCompleted() {
				ProgressDialogUtil.dismissLoadingDialog();
			}

			@Override
			public void onError(Throwable e) {
				ProgressDialogUtil.dismissLoadingDialog();
				ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
			}

			@Override
			public void onNext(BaseResponse<OwnerInfo> t) {
				// Only a success code fills the form; relogin, no-permission and other codes show
				// the server description and leave the form empty.
				if (Constants.RESPONSE_OK.equals(t.getCode())) {
					initWiewWithData(t.getData());
				} else if(Constants.RESPONSE_RELOGIN.equals(t.getCode())){
					ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
					LoginActivity.startActivityForceExit(OwnerInfoActivity.this);
				} else if(Constants.RESPONSE_NO_PERMISSIONS.equals(t.getCode())){
					ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
					AdminDashBoardActivity.startActivity(OwnerInfoActivity.this);
				}else {
					ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
				}
			}
		});
	}

	/**
	 * 初始化head
	 */
	private void initHead() {
		JLog.v(TAG, "initHead");
		mHeadView = (HeadView) findViewById(R.id.head_view);
		mHeadView.setVisibility(View.VISIBLE);
		mHeadView.setTitle(getResources().getString(R.string.text_complete_custom_info));
		mHeadView.setTitleColor(R.color.color_text_deep);
		mHeadView.setRightOneBtnGone();
		mHeadView.setRightTwoBtnGone();
		mHeadView.setLeftBtn(R.mipmap.ic_back_black, new HeadView.OnButtonClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With unsaved changes the back arrow asks first; "取消" leaves without saving and
				// "保存" submits, and the page closes only after a successful save.
				if(isDataChanged){
					new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(OwnerInfoActivity.this, new AlertDialogUtil.OnClickListener() {
						@Override
						public void onLeftButtonClickListener() {
							finish();
						}

						@Override
						public void onRightButtonClickListener() {
							// The header's right text view is passed as the view to disable, the
							// same view the save button passes itself.
							doUpdateOwnerInfo(mHeadView.getRightOneTextView());
						}
					});
				}else{
					finish();
				}
			}
		});
		// The right text view is recoloured here, before setRightText attaches its "保存" label and
		// handler.
		mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
		mHeadView.setRightText("保存", new HeadView.OnButtonClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The clicked save button itself is disabled for the duration of the request.
				doUpdateOwnerInfo(v);
			}
		});
	}

	/**
	 * 查找指定 tag 的 Index
	 * @param selectedTag 所有 tag 列表
	 * @param selectedStringTags 当前选中的 tag Id
	 */
	private List<Integer> getCheckedIndexs(LinkedHashMap<String, String> selectedTag ,List<String> selectedStringTags){
		// Converts stored ids to tag positions by walking the dictionary in its iteration order;
		// with keys "a", "b", "c" and selection ["c", "a"] the result is [0, 2]. A null dictionary
		// yields an empty list, and otherwise selectedStringTags must be non-null because contains
		// is called on it.
		List<Integer> indexs;
		if(selectedTag == null){
			indexs = new ArrayList<>();
		} else {
			indexs = new ArrayList<>();
			int i = 0;
			for (Entry<String, String> entry : selectedTag.entrySet()) {
				// Ids absent from the dictionary are silently dropped, so a stale id simply leaves
				// its tag unchecked.
				if (selectedStringTags.contains(entry.getKey())) {
					indexs.add(i);
				}
				i++;
			}
		}
		return indexs;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; code 1093 carries a community choice and 276 a city
		// choice, each read from the result extras.
		if(resultCode == RESULT_OK){
			if(requestCode == 1093 && data != null){
				String buildingStr = data.getStringExtra("request_building_key");
				boolean isManual = data.getBooleanExtra("is_manual_building" , false);
				// A hand-typed community arrives as plain text rather than a building object.
				if(isManual){
					if(!tvCommunity.getText().toString().equals(buildingStr)){
						// When the typed name differs from the current one, the building link is
						// reset to "0" so the old building id is not sent with the new name.
						ownerInfo.setBuilding_id("0");
					}
					tvCommunity.setText(buildingStr);
				}else{
					// A chosen building fills community, address and location together and copies
					// its city, province and building ids into ownerInfo for the next save.
					BuildingBean building = JsonConverter.parseObjectFromJsonString(buildingStr, BuildingBean.class);
					if(building != null){
						tvCommunity.setText(building.getName());
						etAddressDetail.setText(building.getAddress());
						tvLocation.setText(building.getProvince_name() + " " + building.getCity_name());
						ownerInfo.setCity_id(building.getCity_id());
						ownerInfo.setProvince_id(building.getProvince_id());
						ownerInfo.setBuilding_id(building.getId());
					}
				}
			} else if(requestCode == 276 && data != null){
				// The city result is a JSON City; both display text and the ids used when saving
				// are updated, and unparsable data changes nothing.
				String cityStr = data.getStringExtra("city");
				City city = JsonConverter.parseObjectFromJsonString(cityStr, City.class);
				if(city != null){
					tvLocation.setText(city.getProvince_name() + " " + city.getCity_name());
					ownerInfo.setCity_id(city.getCity_id());
					ownerInfo.setProvince_id(city.getProvince_id());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every click target is inert until the owner record has loaded.
		if(ownerInfo != null){
			switch (v.getId()) {
				case R.id.tv_location:
					SelectLocationActivity.startActivityForResult(this);
					break;
				case R.id.tv_community:
					// The community search is given the current city id and community text.
					SearchBuildListActivity.startActivityForResult(this ,ownerInfo.getCity_id(), tvCommunity.getText().toString());
					break;
				case R.id.img_add_contact:
					// The contact options are offered only for a phone number that passes
					// LoginUtil's check; otherwise a toast explains the number is invalid.
					if(LoginUtil.isValidPhone(etPhone.getText().toString())){
						showAddConstant();
					}else{
						ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.input_phone_number_invald));
					}
					break;
				case R.id.tv_deliver_house_date:
					showDateDialog(tvDeliverHouseDate);
					break;
				case R.id.tv_design_begin_date:
					showDateDialog(tvDesignBeginDate);
					break;
				case R.id.tv_decorate_begin_date:
					showDateDialog(tvDecorateBeginDate);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only a grant of READ_CONTACTS under this activity's request code leads on to
		// queryContacts; a denial does nothing.
		if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				queryContacts();
			}
		}
	}


	@Override
	public void onBackPressed() {
		// Unlike the header arrow, choosing "取消" here does not finish the page; only a successful
		// save or an unchanged form leaves.
		if(isDataChanged){
			new AlertDialogUtil.AlertDialogBuilder().setContent("是否保存更改信息？").setLeftBtnStr("取消").setRightBtnStr("保存").showAlertDialog(OwnerInfoActivity.this, new AlertDialogUtil.OnClickListener() {
				@Override
				public void onLeftButtonClickListener() {}

				@Override
				public void onRightButtonClickListener() {
					doUpdateOwnerInfo(mHeadView.getRightOneTextView());
				}
			});
		}else{
			finish();
		}
	}

	/**
	 * Records that the contacts action was taken, as a page action in analytics.
	 */
	private void queryContacts() {
		AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "contacts_list");
	}

	private void checkPermission() {
		// Already granted: go straight on; from Android M the permission is requested and handled
		// in onRequestPermissionsResult; below M nothing further happens.
		if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)) {
			queryContacts();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, READ_CONTACT_PERMISSION_REQUEST_CODE);
		}
	}

	private void showAddConstant(){
		List<String> dataList = new ArrayList<>();
		dataList.add("新建联系人");
		dataList.add("添加到已有联系人");
		// Offers two actions for the entered number: position 0 creates a new contact, position 1
		// adds it to an existing one.
		new AlertDialogUtil.AlertDialogBuilder().setContent(etPhone.getText().toString() + "是电话号码，您可以").showMultiAlertDialog(this, dataList, new AlertDialogUtil.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if(position == 0){
					// The permission check runs before the contact action, but the action is
					// started without waiting for the permission result.
					checkPermission();
					AppUtils.addNewConstant(OwnerInfoActivity.this, etPhone.getText().toString());
				}else if(position == 1){
					checkPermission();
					AppUtils.addOldConstant(OwnerInfoActivity.this, etPhone.getText().toString());
				}
			}
		});
	}

	private void showDateDialog(final TextView tvDate) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_datepicker, null);
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datePicker1);
		final TimePicker timepicker = (TimePicker) view.findViewById(R.id.timePicker1);
		// The shared layout contains a time picker too; it is hidden because only a date is wanted
		// here.
		timepicker.setVisibility(View.GONE);
		TextView rightBtn = (TextView) view.findViewById(R.id.dialog_right_btn);
		TextView leftBtn = (TextView) view.findViewById(R.id.dialog_left_btn);

		timepicker.setIs24HourView(true);

		// Blocking descendant focus stops the pickers' inner fields from taking focus and raising
		// the keyboard.
		datepicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timepicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

		AlertDialogUtil.showCustomViewDialog(this, view);
		// The right button only closes the dialog, leaving the date text unchanged.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialogUtil.dismissDialog();
			}
		});

		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Focus is cleared before reading so the pickers report their current values.
				datepicker.clearFocus();
				timepicker.clearFocus();
				StringBuilder dateString = new StringBuilder();
				dateString.append(datepicker.getYear()).append("-");
				// DatePicker months start at 0, so 1 is added; months and days below 10 are
				// padded, giving month index 2 as "03" and day 5 as "05" in a year-month-day
				// string.
				if((datepicker.getMonth() + 1)<10){
					dateString.append("0").append(datepicker.getMonth() + 1);
				}else{
					dateString.append(datepicker.getMonth() + 1);
				}

				dateString.append("-");

				if (datepicker.getDayOfMonth() < 10) {
					dateString.append("0").append(datepicker.getDayOfMonth());
				} else {
					dateString.append(datepicker.getDayOfMonth());
				}
				// Setting the text fires the watcher on this view, marking the page changed once
				// listeners are attached.
				tvDate.setText(dateString);
				AlertDialogUtil.dismissDialog();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each page end is reported with the clue id payload built in initParams.
		AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPageEnd call in onPause, so each visible period is measured.
		AnalyzeAgent.getInstance().onPageStart();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit to a watched field marks the form changed, even if the text ends up as it was.
		isDataChanged = true;
	}
}
