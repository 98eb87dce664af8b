/*
 * Lets the user pick a sex and returns it to the caller as a "sex" string extra with RESULT_OK.
 * Tapping the man or woman row sets the field and moves the check drawable to that row; the OK
 * button sends whatever value the field holds.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;

public class ActModifySex extends ActBase implements View.OnClickListener {

	private TextView txtMan, txtWoman, txtNoSex;
	/**
	 * Starts at "1", so pressing OK without tapping a row returns the man value; the woman row
	 * sets "0".
	 */
	private String sex = "1";

	@Override
	protected int getLayoutId() {

		return R.layout.modify_sex;
	}

	@Override
	protected void initUI() {

		super.initUI();

		txtMan = (TextView) findViewById(R.id.txt_man);
		txtWoman = (TextView) findViewById(R.id.txt_woman);
		txtNoSex = (TextView) findViewById(R.id.txt_no_sex);

		txtMan.setOnClickListener(this);
		txtWoman.setOnClickListener(this);
		txtNoSex.setOnClickListener(this);

		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.txt_man:

			sex = "1";

			// Only the right-hand compound drawable is set, and the other row's drawables are
			// cleared so that just one check mark shows.
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(
							R.drawable.ckbox_commen_checked), null);

			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);

			break;

		case R.id.txt_woman:

			sex = "0";
			txtMan.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);

			txtWoman.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(
							R.drawable.ckbox_commen_checked), null);

			break;

		case R.id.btn_ok:

			Intent intent = new Intent();
			intent.putExtra("sex", sex);
			this.setResult(RESULT_OK, intent);
			this.finish();

			break;

		default:
			break;
		}

	}
}
