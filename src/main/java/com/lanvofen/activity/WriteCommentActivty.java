/*
 * Lets the user write a new product review, or edit or delete an existing one, in a dialog-sized
 * window. onCreate reads the "pid" and "type" extras. When type equals MyReviewsActivity.TYPE, the
 * ReviewsInfoVo in "data" fills the form and the two buttons become save and delete; otherwise
 * confirm posts a new review for pid. The rating listener keeps grade in step with the bar, and
 * onClick checks the fields before choosing submitReview, amendReview or deleteReview. Each
 * request goes through the shared aQueue with the cookies from VariableConfig.
 */
package com.lanvofen.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.android.R;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lanvofen.DataVo.ReviewsInfoVo;
import com.lanvofen.DataVo.WebReturnVo;
import com.lanvofen.config.VariableConfig;
import com.lanvofen.config.WebServiceConfig;
import com.lanvofen.myvolley.MyRequest;
import com.lanvofen.tools.JsonExplain;
import com.lanvofen.tools.LogTools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 写评论
 * 
 */
public class WriteCommentActivty extends BaseActivity {

	@ViewInject(R.id.cancel)
	private TextView tvCancel;

	@ViewInject(R.id.confirm)
	private TextView tvConfirm;
	@ViewInject(R.id.ratingbar)
	private RatingBar ratingBar;
	@ViewInject(R.id.anonymity)
	private RadioButton anonymity;
	@ViewInject(R.id.no_anonymity)
	private RadioButton noAnonymity;
	@ViewInject(R.id.comment_title)
	private EditText commentTitle;
	@ViewInject(R.id.comment_content)
	private EditText commentContent;
	@ViewInject(R.id.RelativeLayout)
	private RelativeLayout RelativeLayout;
	private RequestQueue aQueue;

	/**
	 * Starts at 5 so a new review whose bar is never touched still passes the grade check; the
	 * rating listener and initView overwrite it.
	 */
	private int grade = 5;
	/**
	 * Result code passed to setResult after a successful edit or delete, so the calling screen can
	 * tell the review changed.
	 */
	public static int SUCCEED = 1001;
	private String pid;
	/**
	 * Holds -1 when the extra is absent, which is how create mode is told apart from edit mode.
	 */
	private int type;
	/**
	 * Set only in edit mode; onClick dereferences it on the cancel and confirm paths only when
	 * type matches MyReviewsActivity.TYPE.
	 */
	private ReviewsInfoVo infoVo;
	private VariableConfig mVariableConfig;
	private String TAG = "WriteCommentActivty";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_writecomment);
		// Touches outside the window do not close it, so the form is dismissed only through its
		// own buttons or back.
		setFinishOnTouchOutside(false);
		// Injection must come after setContentView because it looks up the annotated ids in the
		// inflated layout; initView below uses the injected fields.
		ViewUtils.inject(this);
		aQueue = Volley.newRequestQueue(this);
		pid = getIntent().getStringExtra("pid");
		type = getIntent().getIntExtra("type", -1);
		// initView runs before the rating listener is attached below, so the stored score does not
		// pass through the listener; initView copies it into grade itself.
		if (type == MyReviewsActivity.TYPE) {
			infoVo = (ReviewsInfoVo) getIntent().getSerializableExtra("data");
			initView(infoVo);
		}

		mVariableConfig = VariableConfig.getInstance(this);
		// Sizes the container to three quarters of the screen width, e.g. 540 px on a 720 px wide
		// screen, with the height wrapping the form.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) (mVariableConfig.getWidth() * 0.75),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.setLayoutParams(layoutParams);

		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// The cast drops any fraction, so a rating of 3.5 is stored as 3 and 0.5
						// becomes 0, which the confirm check rejects.
						grade = (int) rating;
						LogTools.e("TEST", grade + "");
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue on destroy keeps pending requests from being dispatched after the
		// screen is gone.
		aQueue.stop();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void initView(ReviewsInfoVo infoVo) {
		ratingBar.setRating(infoVo.getScore());
		// Reads the value back from the bar rather than the stored score, so grade matches what
		// the bar shows after applying its own step size.
		grade = (int) ratingBar.getRating();
		commentTitle.setText(infoVo.getHead());
		commentContent.setText(infoVo.getBody());
		// Any value other than y or Y checks the non-anonymous option.
		if (infoVo.getAnonymous().equalsIgnoreCase("y")) {
			anonymity.setChecked(true);
		} else {
			noAnonymity.setChecked(true);
		}
		tvConfirm.setText("保存");
		tvCancel.setText("删除");
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.cose_image, R.id.cancel, R.id.confirm })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.cose_image:
			finish();
			break;
		case R.id.cancel:
			if (type == MyReviewsActivity.TYPE) {
				// In edit mode this button is relabelled delete, so it removes the review instead
				// of just closing.
				deleteReview(infoVo.getId());
			} else {
				finish();
			}
			break;
		case R.id.confirm:
			// replaceAll removes every space, not only leading or trailing ones, so a title of
			// only spaces counts as empty and "a b" is sent as "ab".
			String title = commentTitle.getText().toString()
					.replaceAll(" ", "");
			String content = commentContent.getText().toString()
					.replaceAll(" ", "");
			// Stays null when neither radio button is checked, which triggers the choose-anonymity
			// prompt below.
			String anonymous = null;
			if (noAnonymity.isChecked()) {
				anonymous = "n";
			}
			if (anonymity.isChecked()) {
				anonymous = "y";
			}

			// The checks run in a fixed order and show one toast for the first failure: grade,
			// title, content, anonymity, then title length.
			if (grade == 0) {
				Toast.makeText(this, "请选择等级", Toast.LENGTH_SHORT).show();
			} else if (title.equals("")) {
				Toast.makeText(this, "请输入评论标题", Toast.LENGTH_SHORT).show();
			} else if (content.equals("")) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
			} else if (anonymous == null || anonymous.equals("")) {
				Toast.makeText(this, "请选择是否匿名", Toast.LENGTH_SHORT).show();
			} else {
				// The 30-character limit applies to the space-stripped title, so spaces do not
				// count toward it.
				if (title.length() > 30) {
					Toast.makeText(this, "您输入的标题过长", Toast.LENGTH_SHORT).show();
				} else if (type == MyReviewsActivity.TYPE) {
					amendReview(infoVo.getId(), title, content, grade, anonymous);
				} else {
					// A new review sends its four fields as request parameters of a POST to the
					// review path for pid.
					Map<String, String> submitData = new HashMap<String, String>();
					submitData.put("head", title);
					submitData.put("body", content);
					submitData.put("score", grade + "");
					submitData.put("anonymous", anonymous);
					submitReview(pid, submitData);
				}
			}
			break;
		}
	}

	/**
	 * 发布评论
	 * 
	 * @param pid
	 * @param submitData
	 */
	private void submitReview(String pid, final Map<String, String> submitData) {
		// The URL is BASE_URL plus REVIEW plus the product id; the fields travel through
		// setParams, whereas the edit request carries them in the query string.
		MyRequest myRequest = new MyRequest(this, Method.POST,
				WebServiceConfig.BASE_URL + WebServiceConfig.REVIEW + pid,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						WebReturnVo vo = JsonExplain.getData(response);
						// A parsed reply whose code is not CORRECT shows the server's data text;
						// only a transport or HTTP failure reaches the error listener.
						if (vo.getCode() == WebServiceConfig.CORRECT) {
							Toast.makeText(WriteCommentActivty.this, "评论成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(WriteCommentActivty.this,
									vo.getData(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WriteCommentActivty.this, "评论失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		myRequest.setParams(submitData);
		// Attaches the session cookies kept in VariableConfig before queuing; the edit and delete
		// requests do the same.
		myRequest.setCookies(mVariableConfig.getCookies());
		aQueue.add(myRequest);
	}

	/**
	 * 修改评论
	 * 
	 * @param id
	 * @param title
	 * @param content
	 * @param level
	 * @param anonymity
	 */
	private void amendReview(String id, String title, String content,
			int level, String anonymity) {
		String utf_title;
		String utf_content;
		try {
			// Title and content are URL-encoded because they go into the query string; score is an
			// int and anonymity is y or n, so those are appended as they are.
			utf_title = URLEncoder.encode(title, "UTF-8");
			utf_content = URLEncoder.encode(content, "UTF-8");
			// Example: id 7, title Good, content Nice, grade 4 and anonymity n give the review
			// path plus "7?head=Good&body=Nice&score=4&anonymous=n".
			MyRequest myRequest = new MyRequest(this, Method.PUT,
					WebServiceConfig.BASE_URL + WebServiceConfig.REVIEW + id
							+ "?head=" + utf_title + "&body=" + utf_content
							+ "&score=" + level + "&anonymous=" + anonymity,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogTools.e(TAG, response);
							WebReturnVo vo = JsonExplain.getData(response);
							if (vo.getCode() == WebServiceConfig.CORRECT) {
								Toast.makeText(WriteCommentActivty.this, "修改成功",
										Toast.LENGTH_SHORT).show();
								// Only edit and delete report SUCCEED; the create path finishes
								// without setting a result.
								setResult(SUCCEED);
								finish();
							} else {
								Toast.makeText(WriteCommentActivty.this,
										vo.getData(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(WriteCommentActivty.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			LogTools.e(TAG, myRequest.getUrl());
			myRequest.setCookies(mVariableConfig.getCookies());
			aQueue.add(myRequest);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除评论
	 * 
	 * @param id
	 *            评论ID
	 */
	private void deleteReview(String id) {
		// A DELETE to the same review path the edit request uses, with no parameters.
		MyRequest myRequest = new MyRequest(this, Method.DELETE,
				WebServiceConfig.BASE_URL + WebServiceConfig.REVIEW + id,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogTools.e(TAG, response);
						WebReturnVo vo = JsonExplain.getData(response);
						if (vo.getCode() == WebServiceConfig.CORRECT) {
							Toast.makeText(WriteCommentActivty.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							setResult(SUCCEED);
							finish();
						} else {
							Toast.makeText(WriteCommentActivty.this,
									vo.getData(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WriteCommentActivty.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		LogTools.e(TAG, myRequest.getUrl());
		myRequest.setCookies(mVariableConfig.getCookies());
		aQueue.add(myRequest);
	}

}
