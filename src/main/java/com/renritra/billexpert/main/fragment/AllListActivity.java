/*
 * Presents a screen of business categories and, when one is tapped, opens a list screen filtered
 * to that category. A string extra "businessType" from the launching intent picks the target:
 * "myBusiness" opens MyBusinessListActivity with an extra "more", and any other value opens
 * MoreSearchListActivity. initViews makes this activity the click listener for the back button and
 * every category view. onClick maps the tapped view's id to a numeric category code and a
 * slash-joined label, and sends both as intent extras. The layout must be inflated before
 * initViews runs, and businessType is read only when a click happens.
 */
package com.renritra.billexpert.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.billexpert.ui.ActivityBase;
import com.renritra.billexpert.ui.MoreSearchListActivity;
import com.renritra.billexpert.ui.MyBusinessListActivity;
import com.renritra.jiaxinglife.R;

/**
 * One shared OnClickListener serves every view in the layout, so the id switch in onClick is the
 * only place where a view is tied to a category.
 */
public class AllListActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Holds the launching intent's "businessType" extra. It is null when that extra is absent, and
	 * then every click goes to MoreSearchListActivity.
	 */
	private String businessType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because findViewById searches only the inflated layout; a
		// missing id would return null and the setOnClickListener call would throw.
		setContentView(R.layout.navigation_layout);
		initViews();
		// Read after initViews, which is harmless because only onClick uses this value and no
		// click can arrive before onCreate returns.
		businessType = getIntent().getStringExtra("businessType");
		// Passes this instance to the application-wide BillApplication object.
		BillApplication.getInstance().addActivity(this);
	}

	/**
	 * Every id registered here should have a matching case in onClick. An id without one still
	 * starts the list screen, but with moreType "-1" and no "position" extra.
	 */
	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.action_bar_title);
		// The title text is a literal here, not a string resource, so it is not localised.
		tvTitle.setText("更多分类");

		// The back button shares the category listener; onClick checks for it before the category
		// switch and only finishes the activity.
		findViewById(R.id.action_bar_back).setOnClickListener(this);

		// Each group starts with its "_all" node for the whole top-level category, followed by its
		// subcategories. The numbers in these view ids are not the codes that are sent; for
		// example, node_56 sends 24. The codes are set only in onClick.
		findViewById(R.id.node_food_all).setOnClickListener(this);
		findViewById(R.id.node_12).setOnClickListener(this);
		findViewById(R.id.node_14).setOnClickListener(this);
		findViewById(R.id.node_13).setOnClickListener(this);
		findViewById(R.id.node_15).setOnClickListener(this);
		findViewById(R.id.node_17).setOnClickListener(this);
		findViewById(R.id.node_16).setOnClickListener(this);
		findViewById(R.id.node_18).setOnClickListener(this);
		findViewById(R.id.node_19).setOnClickListener(this);
		findViewById(R.id.node_20).setOnClickListener(this);
		findViewById(R.id.node_21).setOnClickListener(this);
		findViewById(R.id.node_22).setOnClickListener(this);
		findViewById(R.id.node_other_1).setOnClickListener(this);

		findViewById(R.id.node_shopping_all).setOnClickListener(this);
		findViewById(R.id.node_56).setOnClickListener(this);
		findViewById(R.id.node_57).setOnClickListener(this);
		findViewById(R.id.node_58).setOnClickListener(this);
		findViewById(R.id.node_59).setOnClickListener(this);
		findViewById(R.id.node_60).setOnClickListener(this);
		findViewById(R.id.node_71).setOnClickListener(this);
		findViewById(R.id.node_72).setOnClickListener(this);
		findViewById(R.id.node_73).setOnClickListener(this);
		findViewById(R.id.node_74).setOnClickListener(this);
		findViewById(R.id.node_other_2).setOnClickListener(this);

		findViewById(R.id.node_happy_all).setOnClickListener(this);
		findViewById(R.id.node_23).setOnClickListener(this);
		findViewById(R.id.node_24).setOnClickListener(this);
		findViewById(R.id.node_25).setOnClickListener(this);
		findViewById(R.id.node_26).setOnClickListener(this);
		findViewById(R.id.node_27).setOnClickListener(this);
		findViewById(R.id.node_28).setOnClickListener(this);
		findViewById(R.id.node_29).setOnClickListener(this);
		findViewById(R.id.node_30).setOnClickListener(this);
		findViewById(R.id.node_41).setOnClickListener(this);
		findViewById(R.id.node_other_3).setOnClickListener(this);

		findViewById(R.id.node_hotel_all).setOnClickListener(this);
		findViewById(R.id.node_42).setOnClickListener(this);
		findViewById(R.id.node_43).setOnClickListener(this);
		findViewById(R.id.node_44).setOnClickListener(this);
		findViewById(R.id.node_45).setOnClickListener(this);
		findViewById(R.id.node_46).setOnClickListener(this);
		findViewById(R.id.node_other_4).setOnClickListener(this);

		findViewById(R.id.node_money_all).setOnClickListener(this);
		findViewById(R.id.node_47).setOnClickListener(this);
		findViewById(R.id.node_48).setOnClickListener(this);
		findViewById(R.id.node_49).setOnClickListener(this);
		findViewById(R.id.node_40).setOnClickListener(this);
		findViewById(R.id.node_51).setOnClickListener(this);
		findViewById(R.id.node_other_5).setOnClickListener(this);

		findViewById(R.id.node_health_all).setOnClickListener(this);
		findViewById(R.id.node_52).setOnClickListener(this);
		findViewById(R.id.node_53).setOnClickListener(this);
		findViewById(R.id.node_54).setOnClickListener(this);
		findViewById(R.id.node_55).setOnClickListener(this);
		findViewById(R.id.node_other_6).setOnClickListener(this);

		findViewById(R.id.node_education_all).setOnClickListener(this);
		findViewById(R.id.node_75).setOnClickListener(this);
		findViewById(R.id.node_76).setOnClickListener(this);
		findViewById(R.id.node_77).setOnClickListener(this);
		findViewById(R.id.node_78).setOnClickListener(this);
		findViewById(R.id.node_79).setOnClickListener(this);
		findViewById(R.id.node_80).setOnClickListener(this);
		findViewById(R.id.node_other_7).setOnClickListener(this);

		findViewById(R.id.node_enjoy_all).setOnClickListener(this);
		findViewById(R.id.node_61).setOnClickListener(this);
		findViewById(R.id.node_62).setOnClickListener(this);
		findViewById(R.id.node_63).setOnClickListener(this);
		findViewById(R.id.node_64).setOnClickListener(this);
		findViewById(R.id.node_other_8).setOnClickListener(this);

		// Unlike the other groups, this one registers no "other" node, and onClick has no code for
		// one.
		findViewById(R.id.node_techan_all).setOnClickListener(this);
		findViewById(R.id.node_91).setOnClickListener(this);
		findViewById(R.id.node_92).setOnClickListener(this);
		findViewById(R.id.node_93).setOnClickListener(this);
		findViewById(R.id.node_94).setOnClickListener(this);
		findViewById(R.id.node_95).setOnClickListener(this);
		findViewById(R.id.node_96).setOnClickListener(this);

		findViewById(R.id.node_liren_all).setOnClickListener(this);
		findViewById(R.id.node_97).setOnClickListener(this);
		findViewById(R.id.node_98).setOnClickListener(this);
		findViewById(R.id.node_99).setOnClickListener(this);
		findViewById(R.id.node_100).setOnClickListener(this);
		findViewById(R.id.node_other_10).setOnClickListener(this);

		findViewById(R.id.node_lifeservice_all).setOnClickListener(this);
		findViewById(R.id.node_101).setOnClickListener(this);
		findViewById(R.id.node_102).setOnClickListener(this);
		findViewById(R.id.node_103).setOnClickListener(this);
		findViewById(R.id.node_104).setOnClickListener(this);
		findViewById(R.id.node_105).setOnClickListener(this);
		findViewById(R.id.node_106).setOnClickListener(this);
		findViewById(R.id.node_other_11).setOnClickListener(this);
	}

	/**
	 * Only defers to the superclass and adds no behaviour of its own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only defers to the superclass, like onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the target intent before knowing which view was tapped. On the back-button path that
	 * intent is created and then dropped.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Putting the literal first keeps the comparison false rather than throwing when
		// businessType is null.
		if ("myBusiness".equals(businessType)) {
			intent = new Intent(AllListActivity.this, MyBusinessListActivity.class);
			// Only the MyBusinessListActivity path gets the "more" extra; the
			// MoreSearchListActivity intent carries just "position" and "moreType".
			intent.putExtra("more", "more");
		} else {
			intent = new Intent(AllListActivity.this, MoreSearchListActivity.class);
		}
		int id = v.getId();
		// Category code passed to the list screen; stays -1 when no category matches
		int moreType = -1;
		// Back finishes the screen and starts nothing, so neither extra is added.
		if (id == R.id.action_bar_back) {
			finish();
		} else {
			// Switching on R.id values needs them to be compile-time constants, as they are in an
			// application module. Top-level "_all" nodes get codes 1 to 11. Subcategory codes run
			// from 12 to 90 in one sequence across the groups, in the order of the cases. Example:
			// node_56 sets 24 and "购物/书籍文具", giving "moreType" = "24".
			switch (id) {
			case R.id.node_food_all:
				// "position" holds just the top-level name here. Subcategory cases send "top/sub",
				// with a slash as separator.
				moreType = 1;
				intent.putExtra("position", "美食");
				break;
			case R.id.node_12:
				moreType = 12;
				intent.putExtra("position", "美食/中餐");
				break;
			case R.id.node_13:
				moreType = 13;
				intent.putExtra("position", "美食/西餐");
				break;
			case R.id.node_14:
				moreType = 14;
				intent.putExtra("position", "美食/宴席");
				break;
			case R.id.node_15:
				moreType = 15;
				intent.putExtra("position", "美食/自助餐");
				break;
			case R.id.node_16:
				moreType = 16;
				intent.putExtra("position", "美食/火锅");
				break;
			case R.id.node_17:
				moreType = 17;
				intent.putExtra("position", "美食/日韩料理");
				break;
			case R.id.node_18:
				moreType = 18;
				intent.putExtra("position", "美食/川菜");
				break;
			case R.id.node_19:
				moreType = 19;
				intent.putExtra("position", "美食/烧烤");
				break;
			case R.id.node_20:
				moreType = 20;
				intent.putExtra("position", "美食/咖啡酒吧茶馆");
				break;
			case R.id.node_21:
				moreType = 21;
				intent.putExtra("position", "美食/海鲜");
				break;
			case R.id.node_22:
				moreType = 22;
				intent.putExtra("position", "美食/蛋糕甜品");
				break;
			case R.id.node_other_1:
				// The food "other" entry takes 23, right after 22, so shopping's first subcategory
				// starts at 24.
				moreType = 23;
				intent.putExtra("position", "美食/其他");
				break;

			case R.id.node_shopping_all:
				moreType = 2;
				intent.putExtra("position", "购物");
				break;
			case R.id.node_56:
				moreType = 24;
				intent.putExtra("position", "购物/书籍文具");
				break;
			case R.id.node_57:
				moreType = 25;
				intent.putExtra("position", "购物/百货商超");
				break;
			case R.id.node_58:
				moreType = 26;
				intent.putExtra("position", "购物/珠宝首饰");
				break;
			case R.id.node_59:
				moreType = 27;
				intent.putExtra("position", "购物/汽车房产");
				break;
			case R.id.node_60:
				moreType = 28;
				intent.putExtra("position", "购物/水果蔬菜");
				break;
			case R.id.node_71:
				moreType = 29;
				intent.putExtra("position", "购物/零食栈点");
				break;
			case R.id.node_72:
				moreType = 30;
				intent.putExtra("position", "购物/品牌专卖");
				break;
			case R.id.node_73:
				moreType = 31;
				intent.putExtra("position", "购物/外贸原单");
				break;
			case R.id.node_74:
				moreType = 32;
				intent.putExtra("position", "购物/进口食品");
				break;
			case R.id.node_other_2:
				moreType = 33;
				intent.putExtra("position", "购物/其他");
				break;

			case R.id.node_happy_all:
				moreType = 3;
				intent.putExtra("position", "娱乐");
				break;
			case R.id.node_23:
				moreType = 34;
				intent.putExtra("position", "娱乐/电影");
				break;
			case R.id.node_24:
				moreType = 35;
				intent.putExtra("position", "娱乐/KTV");
				break;
			case R.id.node_25:
				moreType = 36;
				intent.putExtra("position", "娱乐/温泉");
				break;
			case R.id.node_26:
				moreType = 37;
				// This label has a slash inside the subcategory name as well, so splitting
				// "position" on '/' yields three parts here, not two.
				intent.putExtra("position", "娱乐/洗浴/汗蒸");
				break;
			case R.id.node_27:
				moreType = 38;
				// This label also has an extra slash inside the subcategory name, giving three
				// segments.
				intent.putExtra("position", "娱乐/足疗/按摩");
				break;
			case R.id.node_28:
				moreType = 39;
				intent.putExtra("position", "娱乐/游乐园");
				break;
			case R.id.node_29:
				moreType = 40;
				intent.putExtra("position", "娱乐/桌游电玩");
				break;
			case R.id.node_30:
				moreType = 41;
				intent.putExtra("position", "娱乐/采摘");
				break;
			case R.id.node_41:
				moreType = 42;
				intent.putExtra("position", "娱乐/赛事演出");
				break;
			case R.id.node_other_3:
				moreType = 43;
				intent.putExtra("position", "娱乐/其他");
				break;

			case R.id.node_hotel_all:
				moreType = 4;
				intent.putExtra("position", "酒店");
				break;
			case R.id.node_42:
				moreType = 44;
				intent.putExtra("position", "酒店/经济型酒店");
				break;
			case R.id.node_43:
				moreType = 45;
				intent.putExtra("position", "酒店/豪华酒店");
				break;
			case R.id.node_44:
				moreType = 46;
				intent.putExtra("position", "酒店/主题酒店");
				break;
			case R.id.node_45:
				moreType = 47;
				intent.putExtra("position", "酒店/客栈");
				break;
			case R.id.node_46:
				moreType = 48;
				intent.putExtra("position", "酒店/度假酒店");
				break;
			case R.id.node_other_4:
				moreType = 49;
				intent.putExtra("position", "酒店/其他");
				break;

			case R.id.node_money_all:
				moreType = 5;
				intent.putExtra("position", "理财");
				break;
			case R.id.node_47:
				moreType = 50;
				intent.putExtra("position", "理财/银行");
				break;
			case R.id.node_48:
				moreType = 51;
				intent.putExtra("position", "理财/保险");
				break;
			case R.id.node_49:
				moreType = 52;
				intent.putExtra("position", "理财/证券");
				break;
			// View id node_40 carries code 53, continuing 50, 51, 52 in this group, even though
			// the other ids here are in the forties.
			case R.id.node_40:
				moreType = 53;
				intent.putExtra("position", "理财/期货");
				break;
			case R.id.node_51:
				moreType = 54;
				intent.putExtra("position", "理财/P2P");
				break;
			case R.id.node_other_5:
				moreType = 55;
				intent.putExtra("position", "理财/其他");
				break;

			case R.id.node_health_all:
				moreType = 6;
				intent.putExtra("position", "健康");
				break;
			case R.id.node_52:
				moreType = 56;
				intent.putExtra("position", "健康/医院");
				break;
			case R.id.node_53:
				moreType = 57;
				intent.putExtra("position", "健康/运动健身");
				break;
			case R.id.node_54:
				moreType = 58;
				intent.putExtra("position", "健康/特色诊所");
				break;
			case R.id.node_55:
				moreType = 59;
				intent.putExtra("position", "健康/游泳馆");
				break;
			case R.id.node_other_6:
				moreType = 60;
				intent.putExtra("position", "健康/其他");
				break;

			case R.id.node_education_all:
				moreType = 7;
				intent.putExtra("position", "教育");
				break;
			case R.id.node_75:
				moreType = 61;
				intent.putExtra("position", "教育/高中学校");
				break;
			case R.id.node_76:
				moreType = 62;
				intent.putExtra("position", "教育/初中学校");
				break;
			case R.id.node_77:
				moreType = 63;
				intent.putExtra("position", "教育/小学学校");
				break;
			case R.id.node_78:
				moreType = 64;
				intent.putExtra("position", "教育/幼儿园");
				break;
			case R.id.node_79:
				moreType = 65;
				intent.putExtra("position", "教育/教学培训");
				break;
			case R.id.node_80:
				moreType = 66;
				intent.putExtra("position", "教育/技能培训");
				break;
			case R.id.node_other_7:
				moreType = 67;
				intent.putExtra("position", "教育/其他");
				break;

			case R.id.node_enjoy_all:
				moreType = 8;
				intent.putExtra("position", "旅游");
				break;
			case R.id.node_61:
				moreType = 68;
				intent.putExtra("position", "旅游/游行社");
				break;
			case R.id.node_62:
				moreType = 69;
				intent.putExtra("position", "旅游/户外俱乐部");
				break;
			case R.id.node_63:
				moreType = 70;
				intent.putExtra("position", "旅游/景点门票");
				break;
			case R.id.node_64:
				moreType = 71;
				intent.putExtra("position", "旅游/真人CS");
				break;
			case R.id.node_other_8:
				moreType = 72;
				intent.putExtra("position", "旅游/其他");
				break;

			case R.id.node_techan_all:
				// This group's subcategory codes are 73 to 78, with no "other" code, so the next
				// group's first subcategory starts at 79.
				moreType = 9;
				intent.putExtra("position", "特产");
				break;
			case R.id.node_91:
				moreType = 73;
				intent.putExtra("position", "特产/嘉兴特产馆");
				break;
			case R.id.node_92:
				moreType = 74;
				intent.putExtra("position", "特产/桐乡特产馆");
				break;
			case R.id.node_93:
				moreType = 75;
				intent.putExtra("position", "特产/嘉善特产馆");
				break;
			case R.id.node_94:
				moreType = 76;
				intent.putExtra("position", "特产/海宁特产馆");
				break;
			case R.id.node_95:
				moreType = 77;
				intent.putExtra("position", "特产/海盐特产馆");
				break;
			case R.id.node_96:
				moreType = 78;
				intent.putExtra("position", "特产/平湖特产馆");
				break;

			case R.id.node_liren_all:
				moreType = 10;
				intent.putExtra("position", "丽人");
				break;
			case R.id.node_97:
				moreType = 79;
				intent.putExtra("position", "丽人/美容SPA");
				break;
			case R.id.node_98:
				moreType = 80;
				intent.putExtra("position", "丽人/美发");
				break;
			case R.id.node_99:
				moreType = 81;
				intent.putExtra("position", "丽人/美甲");
				break;
			case R.id.node_100:
				moreType = 82;
				// Another subcategory label with an inner slash, giving three segments when split.
				intent.putExtra("position", "丽人/瑜伽/舞蹈");
				break;
			case R.id.node_other_10:
				moreType = 83;
				intent.putExtra("position", "丽人/其他");
				break;

			case R.id.node_lifeservice_all:
				moreType = 11;
				intent.putExtra("position", "生活服务");
				break;
			case R.id.node_101:
				moreType = 84;
				intent.putExtra("position", "生活服务/婚纱摄影");
				break;
			case R.id.node_102:
				moreType = 85;
				intent.putExtra("position", "生活服务/儿童摄影");
				break;
			case R.id.node_103:
				moreType = 86;
				intent.putExtra("position", "生活服务/个性写真");
				break;
			case R.id.node_104:
				moreType = 87;
				intent.putExtra("position", "生活服务/汽车服务");
				break;
			case R.id.node_105:
				moreType = 88;
				intent.putExtra("position", "生活服务/母婴亲子");
				break;
			case R.id.node_106:
				moreType = 89;
				intent.putExtra("position", "生活服务/鲜花婚庆");
				break;
			case R.id.node_other_11:
				moreType = 90;
				intent.putExtra("position", "生活服务/其他");
				break;
			// An id with no case leaves moreType at -1 and sets no "position" extra, yet the
			// intent below is still started.
			default:
				break;
			}
			// The code is sent as a decimal string, for example "24" or "-1", not as an int extra,
			// so the receiver must read it as a String.
			intent.putExtra("moreType", String.valueOf(moreType));
			// This activity is not finished here, so returning from the list screen shows the
			// category screen again.
			startActivity(intent);
		}
	}

}
