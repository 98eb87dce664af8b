/*
 * Edits the logged-in member's profile: nickname, address, sex, birthday and avatar. initUI fills
 * the fields from getLoginUser and wires each row. A photo from the camera or gallery is cropped
 * in ActClipImage, and the cropped path is kept in uploadPath, while sex is chosen in ActModifySex
 * and comes back through onActivityResult. The title bar's right button calls updateMember. It
 * compresses a chosen avatar with Luban and posts it as the "face" file with the form fields, or
 * posts the fields alone when no new avatar was picked, and on success it toasts and closes the
 * screen.
 */
package com.fenlero.android.me;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.android.R;
import com.fenlero.android.base.ActBase;
import com.fenlero.android.imagecrop.ActClipImage;
import com.fenlero.android.login.ActLogin;
import com.fenlero.entity.ResultVo;
import com.fenlero.util.DateUtil;
import com.fenlero.util.DialogUtil;
import com.fenlero.util.FileUtil;
import com.fenlero.util.GsonUtil;
import com.fenlero.util.ImageLoaderUtil;
import com.fenlero.util.ImageUtil;
import com.fenlero.util.LogUtil;
import com.fenlero.util.ProgressUtil;
import com.fenlero.volley.ResultListenerImpl;
import com.fenlero.volley.URL;
import com.fenlero.volley.VolleyUtils;
import com.fenlero.widget.ActionSheetDialog;
import com.fenlero.widget.MyCustomTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 完善资料
 */
public class ActCompleteInfo extends ActBase implements View.OnClickListener {
	/**
	 * Request code for ActModifySex, matched in onActivityResult to update sex.
	 */
	private static final int MODIFY_SEX = 1000;
	private TextView txtBirthday, txtSex;
	/**
	 * Sex code sent on save: "1" is shown as 男, and anything else, including null, is shown as 女.
	 */
	private String sex;
	private ImageView ivHeader;
	private EditText etxtName;
	private EditText etxtAddress;
	private MyCustomTitleBar titlebar;
	private LinearLayout layoutPhoto, layoutNickName, layoutSex, layoutBirthday, layoutAddress, layoutChangePass;

	@Override
	protected int getLayoutId() {
		return R.layout.complete_info;
	}

	@Override
	protected void initUI() {
		super.initUI();
		titlebar = (MyCustomTitleBar) findViewById(R.id.title_bar);

		layoutPhoto = (LinearLayout) findViewById(R.id.layout_set_photo);
		layoutPhoto.setOnClickListener(this);
		layoutNickName = (LinearLayout) findViewById(R.id.layout_nickname);
		layoutNickName.setOnClickListener(this);
		layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
		layoutSex.setOnClickListener(this);
		layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
		layoutBirthday.setOnClickListener(this);
		layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
		layoutAddress.setOnClickListener(this);
		layoutChangePass = (LinearLayout) findViewById(R.id.layout_change_pass);
		layoutChangePass.setOnClickListener(this);

		ivHeader = (ImageView) findViewById(R.id.iv_header);
		txtBirthday = (TextView) findViewById(R.id.txt_birthday);
		etxtName = (EditText) findViewById(R.id.etxt_nickname);
		etxtAddress = (EditText) findViewById(R.id.etxt_address);
		txtSex = (TextView) findViewById(R.id.txt_sex);

		titlebar.mSetOnRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateMember();
			}
		});

		if (getLoginUser() != null) {

			etxtName.setText(getUnNullString(getLoginUser().getMemberTruename(), ""));
			// Moves the cursor to the end of the prefilled text.
			etxtName.setSelection(etxtName.getText().length());
			etxtAddress.setText(getUnNullString(getLoginUser().getMemberAreainfo(), ""));
			etxtAddress.setSelection(etxtAddress.getText().length());
			sex = getLoginUser().getMemberSex();
			if ("1".equals(getLoginUser().getMemberSex())) {
				txtSex.setText("男");
			} else {
				txtSex.setText("女");
			}
			// A missing birthday is parsed as "0" before formatting instead of leaving the label
			// blank.
			txtBirthday.setText(DateUtil.longToString(
					Long.parseLong(getLoginUser().getMemberBirthday() == null ? "0" : getLoginUser().getMemberBirthday()),
					DateUtil.YYYYMMDD));
			if (getLoginUser().getMemberAvatar() != null) {
				if (getLoginUser().getMemberAvatar().startsWith("http")) {
					ImageLoader.getInstance().displayImage(getLoginUser().getMemberAvatar(), ivHeader,
							ImageLoaderUtil.getCircleOption(R.drawable.img_header));
				} else {
					ImageLoader.getInstance().displayImage("http://image.mall.example" + getLoginUser().getMemberAvatar(),
							ivHeader, ImageLoaderUtil.getCircleOption(R.drawable.img_header));
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		// The nickname and address rows have listeners but no case here, so clicking them does
		// nothing; those values are edited directly in their text fields.
		switch (v.getId()) {
		case R.id.layout_set_photo:
			selectHeadImg();
			break;
		case R.id.layout_birthday:
			DialogUtil.selectDate(this, new DialogUtil.SelectDateListener() {

				@Override
				public void select(String year, String month, String day, String dateString) {
					// Only a compareDate result of 0 or 1 is accepted. Any other value is treated
					// as a birthday after today and rejected with a toast, leaving the label
					// unchanged.
					int result = DateUtil.compareDate(dateString, DateUtil.getCurrentDay(DateUtil.YYYYMMDD));
					if (0 == result || 1 == result) {
						txtBirthday.setText(dateString);
					} else {
						doToast("出生日期不能大于当前日期");
					}
				}
			});
			break;
		case R.id.layout_sex:
			transfer(ActModifySex.class, MODIFY_SEX);
			break;
		case R.id.layout_change_pass:
			// Without a logged-in user the flow goes to login first. Otherwise ActModifyPwd gets a
			// flag under "setPassW" that is true only when getHasPass() is 1.
			if (getLoginUser() == null) {
				transfer(ActLogin.class);
				break;
			}
			if (getLoginUser().getHasPass() == 1)
				transfer(ActModifyPwd.class, true, "setPassW");
			else
				transfer(ActModifyPwd.class, false, "setPassW");
			break;
		}
	}

	/**
	 * 选择头像
	 */
	private void selectHeadImg() {
		ActionSheetDialog photoDialog = new ActionSheetDialog(this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
			// 来自相机
			@Override
			public void onClick(int which) {
				takeCapture();
			}
		});
		photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				fromLocal();
			}
		});
		photoDialog.show();
	}

	/**
	 * Path of the image to crop. takeCapture sets it before the camera opens, the gallery result
	 * sets it when a pick comes back, and the capture branch of onActivityResult reads it back.
	 */
	private String filePath;

	/**
	 * 拍摄图片
	 */
	private void takeCapture() {
		// The path must be stored now, because the capture branch of onActivityResult never reads
		// the result Intent and relies only on this field.
		filePath = ImageUtil.getPicture(this);
	}

	/**
	 * 从本地获取
	 */
	private void fromLocal() {
		ImageUtil.fromLocal(ActCompleteInfo.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String s;
		// Cancelled picks and captures are ignored.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			// 拍照
			case 99:
				if (FileUtil.isExist(filePath)) {
					ImageUtil.resetImageOrientation(filePath);
					transfer(ActClipImage.class, filePath, "PATH", 231);
				}
				break;
			// 从文件中获取照片
			case 98:
				// 返回 file:// 路径时直接使用
				s = data.getDataString();
				if (s != null && s.contains("file://")) {
					filePath = s.replace("file://", "");
					transfer(ActClipImage.class, filePath, "PATH", 231);
					break;
				}
				// A content URI is resolved by querying it and reading the MediaStore DATA column
				// from the first row.
				Uri selectedImage = data.getData();
				if (selectedImage != null) {

					Log.i("uri", selectedImage.toString());
					Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						int typeColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);

						if (columnIndex >= 0) {
							filePath = cursor.getString(columnIndex);
						}
						String type;
						if (typeColumnIndex >= 0) {
							type = cursor.getString(typeColumnIndex);
						}
						// The cursor is closed on both the found and the empty-result path before
						// the cropper starts.
						cursor.close();
						if (filePath != null) {
							transfer(ActClipImage.class, filePath, "PATH", 231);
						}
					} else if (cursor != null) {
						cursor.close();
					}
				}
				break;

			// 裁剪完成
			case 231:
				String path = data.getStringExtra("bitmap");
				System.out.println("path:" + path);
				ImageLoader.getInstance().displayImage("file://" + path, ivHeader,
						ImageLoaderUtil.getCircleOption(R.drawable.img_header));
				uploadPath = path;

				break;
			case MODIFY_SEX:
				sex = data.getStringExtra("sex");
				// Same display rule as in initUI: "1" shows 男, and anything else shows 女.
				if ("1".equals(sex)) {
					txtSex.setText("男");
				} else {
					txtSex.setText("女");
				}
				break;
			}

	}

	/**
	 * Cropped avatar path; when it is empty, a save sends no new image.
	 */
	private String uploadPath;
	/**
	 * Files attached under "face". The list is recreated on each save with a photo and stays null
	 * until the first one.
	 */
	List<File> files = null;

	private void updateMember() {
		// 图片
		if (!TextUtils.isEmpty(uploadPath)) {
			// A fresh list for each save keeps a previous attempt's compressed file from being
			// sent again.
			files = new ArrayList<File>();

			// 压缩图片
			Luban.get(this).load(new File(uploadPath)).setCompressListener(new OnCompressListener() {

				@Override
				public void onStart() {
					ProgressUtil.show(ActCompleteInfo.this, "正在保存...");
				}

				@Override
				public void onSuccess(File file) {
					LogUtil.e("luban", "success");
					// 压缩成功，上传压缩后的图片文件
					files.add(file);
					VolleyUtils.requestServiceWithFile("http://www.mall.example/memberapi/updateMember",
							URL.getUpdateMemberParams(getStringByUI(etxtAddress), sex, getStringByUI(etxtName),
									getStringByUI(txtBirthday), getLoginUserId()),
							"face", files, new ResultListenerImpl(ActCompleteInfo.this) {
								@Override
								public void onSuccess(String data) {
									super.onSuccess(data);
									LogUtil.e("birthday", getStringByUI(txtBirthday));
									LogUtil.e("reseponse", data);
									ProgressUtil.hide();
									ResultVo<?> vo = GsonUtil.deser(data, ResultVo.class);
									if (vo != null) {
										// Result 1 means the profile was saved, so the screen
										// toasts and finishes. Other results toast the server
										// message, and an unparsable response only hides the
										// progress.
										switch (vo.getResult()) {
										case 1:
											doToast("修改成功");
											finish();
											break;
										default:
											doToast(vo.getMsg());
											break;
										}
									}
								}

								@Override
								public void onError() {
									super.onError();
									ProgressUtil.hide();
								}

							});
				}

				@Override
				public void onError(Throwable e) {
					// A compression failure ends the save with a toast, and nothing is uploaded.
					LogUtil.e("luban", "error" + e.getMessage());
					ProgressUtil.hide();
					doToast("压缩图片失败");
				}
			}).putGear(Luban.THIRD_GEAR).launch();
		} else {
			// 无图片
			VolleyUtils.requestServiceWithFile("http://www.mall.example/memberapi/updateMember",
					URL.getUpdateMemberParams(getStringByUI(etxtAddress), sex, getStringByUI(etxtName),
							getStringByUI(txtBirthday), getLoginUserId()),
					"face", files, new ResultListenerImpl(ActCompleteInfo.this) {
						@Override
						public void onSuccess(String data) {
							super.onSuccess(data);
							LogUtil.e("birthday", getStringByUI(txtBirthday));
							LogUtil.e("reseponse", data);
							ProgressUtil.hide();
							ResultVo<?> vo = GsonUtil.deser(data, ResultVo.class);
							if (vo != null) {
								switch (vo.getResult()) {
								case 1:
									doToast("修改成功");
									finish();
									break;
								default:
									doToast(vo.getMsg());
									break;
								}
							}
						}

						@Override
						public void onError() {
							super.onError();
							ProgressUtil.hide();
						}

					});
		}
	}

}
