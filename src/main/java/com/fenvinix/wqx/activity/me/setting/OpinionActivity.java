/*
 * Collects feedback text of up to 300 characters and an optional image, and posts them to the
 * server. The image goes from camera or album to the system crop (1:1, 200×200). saveCropImage
 * writes the returned bitmap to cropPath, and upLoadImage posts that file and stores the returned
 * url in imageurl. submitOpinion sends imageurl together with the trimmed text, so the image is
 * included only if its upload finished before the submit tap. capturePath is kept in the
 * instance-state bundle so the camera result can still find its file after the activity is
 * recreated.
 */
package com.fenvinix.wqx.activity.me.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvinix.wqx.R;
import com.fenvinix.wqx.activity.base.BaseActivity;
import com.fenvinix.wqx.activity.view.otherview.DialogBuilder;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.bean.UserInfo;
import com.fenvinix.wqx.http.HTTP;
import com.fenvinix.wqx.http.RequestListener;
import com.fenvinix.wqx.http.httpbean.FileForm;
import com.fenvinix.wqx.http.httpbean.RequestSubmitOpinion;
import com.fenvinix.wqx.uitls.ImageUtils;
import com.fenvinix.wqx.uitls.UIUtils;
import com.fenvinix.wqx.uitls.ValidateUtil;
import com.fenvinix.wqx.uitls.XLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class OpinionActivity extends BaseActivity {
	ImageButton add_img;
	Button submit;
	EditText description;
	private UserInfo userInfo;
	/**
	 * capturePath is the file the camera writes to, or the album file's resolved path. cropPath is
	 * where the cropped bitmap is saved and then read back for upload.
	 */
	private String cropPath, capturePath;
	/**
	 * onTextChanged stores the whole current text in temp. afterTextChanged uses its length both
	 * for the remaining-characters counter and for the cut-off check.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = description.getSelectionStart();
			editEnd = description.getSelectionEnd();
			// 显示剩余可输入字数
			textnum.setText(300 - temp.length() + "");
			// At 300 or more characters, it removes the span from one before selectionStart up to
			// selectionEnd and writes the text back into the field.
			if (temp.length() >= 300) {
				UIUtils.toastShort("你输入的字数已经超过了限制！");
				// 将字符删除，注意是selectionStart -1 ,这样不会出现光标不能回退的问题
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				description.setText(s);
				description.setSelection(tempSelection);
			}
		}
	};
	private String imageurl;
	TextView textnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityResult for CAMERA_TYPE builds a File from capturePath, so the path must
		// survive recreation.
		outState.putString("capturePath", capturePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		capturePath = savedInstanceState.getString("capturePath");
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setTitleContent(R.string.opinion);
		registerTitleBack();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.act_setting_opinion);
		textnum = (TextView) findViewById(R.id.textnum);
		add_img = (ImageButton) findViewById(R.id.button_img_add);
		description = (EditText) findViewById(R.id.act_setting_opinion_description);
		submit = (Button) findViewById(R.id.submit);
		add_img.setOnClickListener(this);
		submit.setOnClickListener(this);
		description.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initData() {
		super.initData();
		// The user id from this object names the crop file in saveCropImage, so initData must have
		// run before a crop result arrives.
		userInfo = App.getsInstance().getUserInfo();

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.button_img_add:
			openSetOpinionImg();
			break;
		case R.id.submit:
			submitOpinion();
			break;
		}
	}

	private void submitOpinion() {
		RequestSubmitOpinion submitOpinion = new RequestSubmitOpinion();
		String desc = "" + description.getText().toString().trim();
		// Only non-empty trimmed text is sent. imageurl goes as it is: it stays null until an
		// upload succeeds.
		if (desc.length() > 0) {
			submitOpinion.setImg(imageurl);
			submitOpinion.setContent(desc);
			HTTP.doVolleyRequest(HTTP.URL_TYPE.UCENTOR_SUGST, submitOpinion, new RequestListener() {
				@Override
				public void onRequestSuc(JSONObject responseJSON) {
					String code = responseJSON.optString("code");
					// optString turns a numeric 1 into "1", so both a number and a string code of
					// 1 count as success.
					if (("1").equals(code)) {
						UIUtils.toastShort("上传成功!");
					} else {
						UIUtils.toastShort("上传失败!");
					}
				}

				@Override
				public void onRequestFail(VolleyError error) {
				}
			});
		} else {
			UIUtils.toastShort("您没有填入反馈信息!");
		}

	}

	/**
	 * 显示添加图片dialog
	 */
	private void openSetOpinionImg() {
		final DialogBuilder builder = DialogBuilder.start(this, DialogBuilder.TYPE_SINGLE_SELECT);
		builder.addOption(new DialogBuilder.OptionItem("拍照上传", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the camera first, then external storage, because the photo is written to
				// a file under App.SAVED_IMAGE_DIR_PATH.
				if (!ValidateUtil.isCameraCanUse()) {
					UIUtils.toastShort("摄像头不可用");
				} else {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 启动手机相机拍照的Intent
						Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 设置拍照后保存的uri
						capturePath = App.SAVED_IMAGE_DIR_PATH + "icon" + System.currentTimeMillis() + ".jpg";
						// The timestamp gives each shot its own file. With EXTRA_OUTPUT the camera
						// writes the image to that file, which is why the CAMERA_TYPE branch reads
						// capturePath rather than the result Intent.
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
						// 进入onActivityResult回调方法，requestCode: 0
						startActivityForResult(getImageByCamera, CAMERA_TYPE);
					} else {
						UIUtils.toastShort("请确认已经插入SD卡");
					}
				}
			}
		}));
		builder.addOption(new DialogBuilder.OptionItem("从相册选取", 0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 打开相册
						Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
						// Asks for any image from the external images collection. The chosen item
						// comes back under ALBUM_TYPE as data.getData().
						openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(openAlbumIntent, ALBUM_TYPE);
					}
				}));
		Dialog dialog = builder.done();
		dialog.show();
	}

	/*
	 * 保存裁剪后的图片并记录其路径
	 */
	private void saveCropImage(Intent data) {
		// With return-data set, the crop result carries the bitmap in the "data" extra. Without
		// extras nothing is saved, and cropPath keeps whatever value it had before.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			try {
				// The file name depends only on the user id, so each new crop for the same user
				// overwrites the previous file.
				cropPath = App.SAVED_IMAGE_DIR_PATH + "icon_" + userInfo.getId() + ".jpg";
				ImageUtils.saveBitmap(cropPath, photo);
			} catch (IOException e) {
				// A write failure is only printed. upLoadImage still runs next and reads whatever
				// is at cropPath.
				e.printStackTrace();
			}
		}
	}

	private void upLoadImage() {
		// Reads the image back from cropPath. If no bitmap comes back, nothing is uploaded and
		// imageurl keeps its earlier value.
		Bitmap bitmap = ImageUtils.getimage(cropPath);
		if (bitmap != null) {
			FileForm fileForm = new FileForm();
			fileForm.setBitmap(bitmap);
			fileForm.setTy("image");
			HTTP.doVolleyFileRequest(HTTP.URL_TYPE.UPLOAD, fileForm, new RequestListener() {
				@Override
				public void onRequestSuc(JSONObject response) {
					System.out.println(response);
					// This url is what submitOpinion later sends. optString gives an empty string
					// if the response has no "url" key.
					imageurl = response.optString("url");
				}

				@Override
				public void onRequestFail(VolleyError error) {
					UIUtils.toastShort("图片上传失败");
				}
			});
		}
	}

	/**
	 * 剪裁图片
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// 1:1 crop. With return-data set to true, the cropped bitmap comes back in the "data"
		// extra, which saveCropImage reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: camera,
	 * album, crop.
	 */
	private final int CAMERA_TYPE = 0;
	private final int ALBUM_TYPE = 1;
	private final int CROP_TYPE = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_TYPE:
			// A cancelled camera wrote nothing. capturePath is kept across a recreation.
			if (resultCode != RESULT_OK) {
				return;
			}
			// Reads the file the camera wrote to capturePath and sends it to the 200×200 crop. The
			// crop's result arrives as CROP_TYPE.
			File temp2 = new File(capturePath);
			cropImage(Uri.fromFile(temp2), 200, 200, CROP_TYPE);
			break;
		case ALBUM_TYPE:
			if (data != null) {
				if (data.getData() == null) {
					UIUtils.toastShort("图片文件出错");
				} else {
					// From KitKat on, the path is resolved with ImageUtils.getPath, and earlier
					// with ImageUtils.selectImage. A null from either stops the flow with a toast
					// just below.
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                        capturePath = ImageUtils.getPath(this,data.getData());
                    }else{
                        capturePath = ImageUtils.selectImage(this,data);
                    }
					if (capturePath == null) {
						UIUtils.toastShort("图片文件出错");
						return;
					}
					File temp1 = new File(capturePath);
					cropImage(Uri.fromFile(temp1), 200, 200, CROP_TYPE);
				}
			} else {
				UIUtils.toastShort("图片文件出错");
			}
			break;
		case CROP_TYPE:
			// The cropped bitmap travels in the result Intent, so a null Intent is logged and
			// nothing is saved or uploaded.
			if (data == null) {
				XLog.e("data == null");
				return;
			}
			// The save must come before the upload, because upLoadImage reads the file that
			// saveCropImage wrote.
			saveCropImage(data);
			upLoadImage();
			break;
		}
	}
}
