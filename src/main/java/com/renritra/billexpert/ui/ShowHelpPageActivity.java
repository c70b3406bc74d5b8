/*
 * Help screen that shows one of six content images, picked by the integer "position" extra, under
 * a fixed title. The back view is wired to ShowHelpPageCloseListener, and the activity registers
 * itself with BillApplication.
 */
package com.renritra.billexpert.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritra.billexpert.BillApplication;
import com.renritra.jiaxinglife.R;

public class ShowHelpPageActivity extends ActivityBase{
	private TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_help_content_layout);
		titleView = (TextView) findViewById(R.id.action_bar_title);
		titleView.setText("使用帮助");
		findViewById(R.id.action_bar_back).setOnClickListener(new ShowHelpPageCloseListener(this));
		
		ImageView img = (ImageView) findViewById(R.id.help_content_img);
		// Extras must be present and "position" must be between 0 and 5. Bundle.getInt returns 0
		// for a missing key, and a negative value or one of 6 or more throws
		// ArrayIndexOutOfBoundsException. For example, position 2 selects the third drawable.
		int tempPosition = this.getIntent().getExtras().getInt("position");
		Resources resources = this.getResources();
		int[] drawables = {R.drawable.canyinkuai_content,
				R.drawable.fapiaokuai_content,
				R.drawable.gouwukuai_content,
				R.drawable.jizhangkuai_content,
				R.drawable.tuifangkuai_content,
				R.drawable.zhifukuai_content,
		};
		Drawable draw = resources.getDrawable(drawables[tempPosition]);
		img.setImageDrawable(draw);
		BillApplication.getInstance().addActivity(this);
	}
}
