/*
 * Lets the user report another user. They pick reasons, can add a free-text "other" remark and can
 * attach up to 8 photos. onCreate needs the "user_id" and "source" extras, then fetches the reason
 * list; only on success does it build both lists and the remark footer. Submitting either uploads
 * the photos one file at a time and posts the report when every upload has succeeded, or posts the
 * report directly. The shared subscriptions array, uploadIndex, uploadedImages and a single
 * loading dialog tie the steps together, and cancelling the dialog or destroying the activity
 * resets or stops them.
 */
package com.zalleren.shortvideo.ui.usercenter.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.teldalin.astraealib.adapter.BaseQuickAdapter;
import com.teldalin.astraealib.adapter.listener.OnItemChildClickListener;
import com.teldalin.astraealib.adapter.listener.OnItemClickListener;
import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.FileCache;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.entity.ImageInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.PhotoEntry;
import com.zalleren.shortvideo.model.entity.ReportInfo;
import com.zalleren.shortvideo.model.entity.ReportReason;
import com.zalleren.shortvideo.ui.base.BaseTitleActivity;
import com.zalleren.shortvideo.ui.publish.adapter.PublishPhotoAdapter;
import com.zalleren.shortvideo.ui.publish.view.GalleryActivity;
import com.zalleren.shortvideo.ui.publish.view.PhotoPreviewActivity;
import com.zalleren.shortvideo.ui.usercenter.adapter.ReportReasonAdapter;
import com.zalleren.shortvideo.ui.widgets.GridSpacingDecoration;
import com.zalleren.shortvideo.ui.widgets.LoadingDialog;
import com.zalleren.shortvideo.util.OssUploader;
import com.zalleren.shortvideo.util.RxTransformers;

import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportActivity extends BaseTitleActivity {

	//**** butter knife

	@BindView (R.id.rv_reason) RecyclerView mRvReason;
	@BindView (R.id.rv_pic) RecyclerView mRvPic;

	@BindDimen (R.dimen.x490) int mCoverSize;

	@BindDimen (R.dimen.x8) int mGridSpacing;

	@BindDimen (R.dimen.x249) int mItemSize;

	@OnClick (R.id.tv_submit)
	public void onViewClicked()
	{
		// reasonAdapter is created only after the reason list has loaded, so taps on submit before
		// then do nothing.
		if (reasonAdapter != null)
		{
			boolean anyChecked = false;
			for (ReportReason reason : (List<ReportReason>) reasonAdapter.getData())
			{
				if (reason.isChecked)
				{
					anyChecked = true;
					break;
				}
			}

			// A report is accepted when at least one reason is checked, or when "other" is checked
			// with a non-blank remark; for example, "other" with only spaces and no reason shows
			// the prompt.
			if (!otherCheck.isChecked() || remarkEdit.getText().toString().trim().length() == 0)
			{
				if (!anyChecked)
				{
					showMessage("请至少选择1条原因", Toast.LENGTH_SHORT);
					return;
				}
			}

			// With photos selected, submission goes through uploadPhotos, which calls submitReport
			// once the last upload succeeds.
			if (selectedPhotos.size() > 0)
				uploadPhotos();
			else
				submitReport();
		}
	}

	private String targetUserId;
	private String source;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		targetUserId = getIntent().getStringExtra("user_id");
		source = getIntent().getStringExtra("source");
		// Both extras are needed by buildReportInfo, so the screen closes before any layout is set
		// if either is missing.
		if (TextUtils.isEmpty(targetUserId) || TextUtils.isEmpty(source))
		{
			finish();
			return;
		}

		setContentView(R.layout.activity_report);
		setMoreVisible(false);
		applyToolbarBackground();
		setTitleText("举报");
		ButterKnife.bind(this);

		ossUploader = new OssUploader(this);

		// The first loading dialog cannot be cancelled; setLoading(false) in the callback
		// dismisses it because both use loadDialog.
		showProgress(true, "请稍等...", false);
		subscriptions[1] = ApiProvider.getUserApi().getReportPre(AccountManager.getCurrentUser().user_id)
		                           .compose(RxTransformers.threadTransformer())
		                           .subscribe(new ItemCallback<Messages.REPORT_OBJ>()
		                           {
			                           @Override public void onResult(Messages.REPORT_OBJ obj, int position)
			                           {
				                           setLoading(false, "");
				                           if (obj != null)
				                           {
					                           // The lists and footer are built only once reasons
					                           // exist; any other response shows a message and
					                           // closes the screen.
					                           if (obj.data != null && obj.data.result != null && obj.data.result.cause_list != null)
					                           {
						                           initRecyclers();
						                           reasonAdapter.setNewData(obj.data.result.cause_list);
						                           setupFooter();
					                           }
					                           else
					                           {
						                           // Response code 80001 opens the dialog from
						                           // showAlreadyReported instead of a toast and finish.
						                           if (obj.code == 80001) showAlreadyReported(obj.message);
						                           else
						                           {
							                           showMessage(obj.message, Toast.LENGTH_SHORT);
							                           finish();
						                           }
					                           }
				                           }
				                           else
				                           {
					                           showMessage(getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
					                           finish();
				                           }
			                           }
		                           });
	}

	private void showAlreadyReported(String msg)
	{
		new AlertDialog.Builder(this).setTitle("已举报过了")
		                             .setMessage(msg)
		                             .setPositiveButton("我知道了", ReportDialogClickListener.create(this))
		                             .show();
	}

	private ReportReasonAdapter reasonAdapter;
	private PublishPhotoAdapter photoAdapter;

	/**
	 * This list is replaced, not mutated, when the gallery returns, so code must read the field
	 * each time rather than hold on to the list.
	 */
	ArrayList<PhotoEntry> selectedPhotos = new ArrayList<>();
	/**
	 * Filled by upload success callbacks in the order they arrive, and sent as the report's
	 * images.
	 */
	final List<ImageInfo> uploadedImages = new ArrayList<>();

	private void initRecyclers()
	{
		// photos
		ImageView footer = new ImageView(this);
		// The last tile of the photo grid opens the gallery with the current selection and a cap
		// of 8; the result comes back through onActivityResult with request code 101.
		footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		footer.setImageResource(R.drawable.publish_add_pic);
		footer.setOnClickListener(v -> {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putParcelableArrayListExtra("image_list", selectedPhotos);
			intent.putExtra("max_photos", 8);
			startActivityForResult(intent, 101);
		});

		photoAdapter = new PublishPhotoAdapter(selectedPhotos, mItemSize);
		photoAdapter.addFooterView(footer);
		photoAdapter.setSpanSizeLookup(ReportSpanSizeLookup.getInstance());
		photoAdapter.setSpanSizeLookupEffectFooterHeader(true);

		mRvPic.addOnItemTouchListener(new OnItemChildClickListener()
		{
			@Override public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position)
			{
				switch (view.getId())
				{
					case R.id.publish_iv_del:
						photoAdapter.remove(position);
						break;

					case R.id.publish_sdv_photo:
						Intent intent = new Intent(ReportActivity.this, PhotoPreviewActivity.class);
						intent.putExtra("page_id", 3);
						// The preview screen reads the photos from the shared PhotoHolder, so it
						// must be filled before the activity starts.
						GalleryActivity.PhotoHolder.getInstance().setPhotos(selectedPhotos);
						intent.putExtra("index", position);
						startActivity(intent);
						break;
				}
			}
		});
		// Four columns; the spacing decoration takes the mGridSpacing pixel value on both axes.
		mRvPic.setLayoutManager(new GridLayoutManager(this, 4));
		mRvPic.addItemDecoration(new GridSpacingDecoration(mGridSpacing, mGridSpacing, true, true, true));
		mRvPic.setAdapter(photoAdapter);

		// reasons
		reasonAdapter = new ReportReasonAdapter(null);
		mRvReason.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mRvReason.setAdapter(reasonAdapter);
		mRvReason.addOnItemTouchListener(new OnItemClickListener()
		{
			@Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				switch (view.getId())
				{
					case R.id.cb:
						((CheckBox)view).toggle();
						break;
				}
			}

			@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				// The row layout must keep its CheckBox as the first child of the first child, or
				// these casts fail.
				ViewGroup container = (ViewGroup) ((ViewGroup)view).getChildAt(0);
				CheckBox check = (CheckBox) container.getChildAt(0);
				check.toggle();
			}
		});
	}

	CheckBox otherCheck;
	private EditText remarkEdit;
	private TextView limitText;
	View editArea;

	private void setupFooter()
	{
		View footer = LayoutInflater.from(this).inflate(R.layout.footer_report, mRvReason, false);
		otherCheck = (CheckBox) footer.findViewById(R.id.cb);
		remarkEdit = (EditText) footer.findViewById(R.id.et);
		limitText = (TextView) footer.findViewById(R.id.tv_limit);
		editArea = footer.findViewById(R.id.edit_area);

		// The checked-change and "other"-click listeners come from factories that take this
		// activity; the remark counter below only displays the length.
		footer.findViewById(R.id.other).setOnClickListener(ReportOtherClickListener.create(this));
		otherCheck.setOnCheckedChangeListener(ReportCheckedChangeListener.create(this));
		remarkEdit.addTextChangedListener(new TextWatcher()
		{
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{ }

			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Shows the current length over 300; for example, 42 characters reads "42/300".
				limitText.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
			}

			@Override public void afterTextChanged(Editable s)
			{ }
		});

		// The footer goes last, below every reason row, so onViewClicked and buildReportInfo can
		// read otherCheck and remarkEdit.
		reasonAdapter.addFooterView(footer);
	}

	//***** net

	int uploadIndex;
	List<String> imagePaths;
	OssUploader ossUploader;

	private void uploadPhotos()
	{
		setLoading(true, "正在上传...");
		// collect the local paths of the selected photos
		Observable.from(selectedPhotos)
		          .map(entry -> entry.path)
		          .toList()
		          .subscribe(paths -> imagePaths = paths, Throwable::printStackTrace);

		RxTransformers.unsubscribe(subscriptions[0]);
		// The counter and result list are reset so a retry after a failure starts from an empty
		// set.
		uploadIndex = 0;
		uploadedImages.clear();
		subscriptions[0] = FileCache.with(this).load(imagePaths).setLevel(3).asObservable()
									.compose(RxTransformers.retryTransformer())
		                            .subscribe(file -> {
			                            String absolutePath = file.getAbsolutePath();
			                            // The extension keeps its dot; for example, "/x/pic.jpg"
			                            // yields ".jpg".
			                            String extension = absolutePath.substring(absolutePath.lastIndexOf("."));
			                            // uploadIndex++ gives each emitted file the next index: 0,
			                            // 1, 2 in emission order.
			                            ossUploader.upload(extension, uploadIndex++, new OssUploader.UploadRequest(absolutePath),
			                                               new OssUploader.UploadCallback()
			                            {
				                            // One failed upload cancels the file stream and every
				                            // pending upload, so a partial set of images is never
				                            // submitted.
				                            @Override public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException)
				                            {
					                            setLoading(false, "");
					                            showMessage("上传图片失败", Toast.LENGTH_LONG);
					                            RxTransformers.unsubscribe(subscriptions[0]);
					                            ossUploader.cancelAll();
					                            uploadIndex = 0;
					                            uploadedImages.clear();
					                            // remove the compressed copy from the cache
					                            if (file.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/"))
						                            file.delete();
				                            }

				                            @Override public void onUploadSuccess(String objectKey, PutObjectRequest request, PutObjectResult result)
				                            {
					                            int[] size = FileCache.getImageSize(file.getAbsolutePath());
					                            uploadedImages.add(new ImageInfo(size[0], size[1], objectKey));
					                            // The report is sent once the success count equals
					                            // the number of selected paths; for 3 photos, the
					                            // third success triggers submitReport.
					                            if (uploadedImages.size() == imagePaths.size())
					                            {
						                            setLoading(false, "");
						                            submitReport();
					                            }
					                            if (file.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/"))
						                            file.delete();
				                            }
			                            });
		                            }, throwable -> {
			                            setLoading(false, "");
			                            showMessage("上传图片失败", Toast.LENGTH_LONG);
			                            uploadIndex = 0;
			                            uploadedImages.clear();
		                            });
	}

	private void submitReport()
	{
		setLoading(true, "请稍后...");
		// Slot 2 holds the submit request; slot 0 is the upload stream and slot 1 the reason
		// fetch.
		RxTransformers.unsubscribe(subscriptions[2]);
		subscriptions[2] = ApiProvider.getUserApi().submitReport(buildReportInfo())
		                           .compose(RxTransformers.threadTransformer())
		                           .subscribe(new ItemCallback<Messages.BOOL_OBJ>()
		                           {
			                           @Override public void onResult(Messages.BOOL_OBJ obj, int position)
			                           {
				                           setLoading(false, "");
				                           if (obj != null)
				                           {
					                           // result is a Boolean, so the null check comes
					                           // before it is unboxed.
					                           if (obj.data != null && obj.data.result != null && obj.data.result)
					                           {
						                           showMessage("举报成功", Toast.LENGTH_SHORT);
						                           finish();
					                           }
					                           else
					                           {
						                           // Code 80001 gets the same dialog as on load; any
						                           // other failure keeps the screen open so the user
						                           // can try again.
						                           if (obj.code == 80001)
						                           {
							                           showAlreadyReported(obj.message);
						                           }
						                           else showMessage(obj.message, Toast.LENGTH_SHORT);
					                           }
				                           }
				                           else
				                           {
					                           showMessage(getString(R.string.network_error_msg), Toast.LENGTH_SHORT);
				                           }
			                           }
		                           });
	}

	/**
	 * Three slots, indexed as noted at submitReport; all of them are released in onDestroy and in
	 * onProgressCancel.
	 */
	private final Subscription[] subscriptions = new Subscription[3];

	private ReportInfo buildReportInfo()
	{
		ReportInfo info = new ReportInfo();
		info.user_id = AccountManager.getCurrentUser().user_id;
		info.cause_user_id = targetUserId;
		info.source = source;
		info.cause = new ArrayList<>();
		// Only the keys of checked reasons are sent, and the remark is set only when "other" is
		// checked.
		for (ReportReason item : (List<ReportReason>) reasonAdapter.getData())
		{
			if (item.isChecked) info.cause.add(item.key);
		}
		if (otherCheck.isChecked()) info.remark = remarkEdit.getText().toString().trim();
		// The list is assigned directly, not copied, so later clears in the upload path change it
		// too.
		info.images = uploadedImages;
		return info;
	}

	//**** loading

	Dialog loadDialog;

	/**
	 * Dialogs shown through setLoading can be cancelled, unlike the first one in onCreate.
	 */
	@Override public void setLoading(boolean show, String tag)
	{
		showProgress(show, tag, true);
	}

	public void showProgress(boolean show, String tag, boolean cancelable)
	{
		if (show)
		{
			// Each show builds a new dialog and stores it in loadDialog, which the hide branch
			// dismisses and clears.
			loadDialog = LoadingDialog.create(this, tag);
			loadDialog.setOwnerActivity(this);
			loadDialog.setCancelable(cancelable);
			loadDialog.setOnCancelListener(ReportCancelListener.create(this));
			loadDialog.show();
		}
		else
		{
			if (loadDialog != null)
			{
				loadDialog.dismiss();
				loadDialog = null;
			}
		}
	}

	/**
	 * Cancelling the dialog stops every request, resets the upload counters and cancels pending
	 * OSS uploads, so no callback submits a report afterwards.
	 */
	public void onProgressCancel(DialogInterface dialog)
	{
		for (Subscription subscription : subscriptions)
			RxTransformers.unsubscribe(subscription);
		RxTransformers.unsubscribe(subscriptions[0]);
		uploadIndex = 0;
		uploadedImages.clear();
		ossUploader.cancelAll();
	}

	//****** resource

	@Override protected void onDestroy()
	{
		super.onDestroy();

		// ossUploader is null if onCreate finished early for missing extras, so the check guards
		// that case.
		if (ossUploader != null) ossUploader.cancelAll();
		RxTransformers.unsubscribeAll(subscriptions);
	}

	public void updatePhotos(ArrayList<PhotoEntry> entryList)
	{
		photoAdapter.setNewData(entryList);
		photoAdapter.setEnableLoadMore(false);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) return;

		switch (requestCode)
		{
			case 101:
				// The gallery returns the full selection, which replaces the old list instead of
				// adding to it.
				ArrayList<PhotoEntry> selected = data.getParcelableArrayListExtra("image_list");
				selectedPhotos = selected;
				updatePhotos(selectedPhotos);
				break;
		}
	}
}
