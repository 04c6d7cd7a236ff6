/*
 * Shows a fixed product picture as a large, scrollable image under a title bar. The picture is
 * decoded once from a bundled drawable when the screen is built. Both the back icon and the left
 * area of the title bar close the screen.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.shizhefei.view.largeimage.LargeImageView;
import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

public class KeeperPlusProductionActivity extends BaseActivity {
	private ImageView backButton;
	
	private LargeImageView productionImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_production);
		initProductionViews();
	}

	public void initProductionViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.ChanPin);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeeperPlusProductionActivity.this.finish();
			}
		});

		// The wider left area also closes the screen, so a tap beside the icon works too.
		findViewById(R.id.left_ll).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						KeeperPlusProductionActivity.this.finish();
					}
				});

		productionImage = ((LargeImageView) findViewById(R.id.production_img));
		// The image is decoded through the application's resources, not this activity's, and is
		// then handed to LargeImageView.
		Bitmap bitmap = BitmapFactory.decodeResource(UbiaApplication.getInstance().getResources(),
				R.drawable.keeperplus_production);
		productionImage.setImage(bitmap);
	}

}
