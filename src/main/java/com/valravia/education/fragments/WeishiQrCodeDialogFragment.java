/*
 * Shows a bundled QR code image in a dialog with a transparent window. Tapping the container
 * layout closes the dialog, and a long press on the image checks the storage-write permission,
 * asks for confirmation and then saves the image. Saving decodes the drawable, inserts it into the
 * system image store and asks the media scanner to index the new file. The context field used by
 * these steps comes from the constructor or from onAttach, whichever ran last.
 */
package com.valravia.education.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baijiahulian.common.permission.AppPermissions;
import com.valravia.education.R;

import rx.functions.Action1;

public class WeishiQrCodeDialogFragment extends DialogFragment {

    private View view;
    private RelativeLayout containerLayout;
    private ImageView qrCode;

    /**
     * Set by the one-argument constructor and replaced by the activity in onAttach; the permission
     * and save steps treat it as an Activity.
     */
    private Context context;
    /**
     * Remembers the result of the last permission check and is what getSaveBitmapPermission
     * returns.
     */
    private boolean isGrant;

    public static WeishiQrCodeDialogFragment newInstance(Context context) {
        WeishiQrCodeDialogFragment dialog = new WeishiQrCodeDialogFragment(context);
        return dialog;
    }

    /**
     * A fragment rebuilt by the system goes through this empty constructor, so context is then set
     * only by onAttach.
     */
    public WeishiQrCodeDialogFragment() {
    }

    public WeishiQrCodeDialogFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed before the content view is returned, and the transparent
        // window background leaves only the layout's own drawing visible.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = inflater.inflate(R.layout.fragment_dialog_weishi_qr_code, container);
        initView();
        initListener();

        return view;
    }

    private void initView() {
        containerLayout = (RelativeLayout) view.findViewById(R.id.container_layout);
        qrCode = (ImageView) view.findViewById(R.id.img_qr_code);
    }

    private void initListener() {
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        qrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getSaveBitmapPermission()) {
                    alertSaveBitmapDialog();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    /**
     * When the permission is already held it returns true and the caller opens the confirmation;
     * otherwise it starts a request and returns the stored flag, and the request callback opens
     * the confirmation itself once the user grants it.
     */
    private boolean getSaveBitmapPermission() {
        if (context instanceof Activity) {
            // If context is not an Activity, neither check nor request is made and the stored flag
            // is returned as it is.
            if (AppPermissions.newPermissions((Activity) context).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                isGrant = true;
            } else {
                //申请存储权限
                AppPermissions.newPermissions((Activity) context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    alertSaveBitmapDialog();
                                } else {
                                    Toast.makeText(context, "申请文件读写权限失败，请到应用设置添加权限", Toast.LENGTH_SHORT).show();
                                    isGrant = false;
                                }
                            }
                        });
            }
        }
        return isGrant;
    }

    private void alertSaveBitmapDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.WeiShiDialog));
        builder.setTitle("提示");
        builder.setMessage("确定是否保存该图片");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveBitmapToLocation();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void saveBitmapToLocation() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is the current time in milliseconds plus ".jpg", so each save gets its
            // own name.
            String imgName = System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weishi_qr_code);

            try {
                // insertImage returns the new entry's content URI as text; its DATA column is then
                // queried for the file path to scan.
                String s = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imgName, null);
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor's lifetime to the activity, which is why context is
                // cast to Activity here.
                Cursor cursor = ((Activity) context).managedQuery(Uri.parse(s), proj, null, null, null);
                if (cursor == null) {
                    // With no cursor there is no file path, so the scan is asked for by broadcast
                    // with the content URI instead.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(s)));
                } else {
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String img_path = cursor.getString(actual_image_column_index);
                    MediaScannerConnection.scanFile(context, new String[]{img_path}, null, null);
                }
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
