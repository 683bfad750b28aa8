/*
 * Shows a titled list dialog whose rows come from the picture_choose string array. Tapping row 0
 * opens the camera with the path and request code stored by setPhotograph. Tapping row 1 opens the
 * picture chooser with the values from setPicture, and passes a target size only when
 * setPictureSize gave positive values. The setters only store values that are read at tap time, so
 * they must be called before the user taps; until then the codes stay 0 and the paths stay null.
 * Every tap dismisses the dialog.
 */
package com.galsabex.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsabex.xiaoliangshipments.driver.R;
import com.galsabex.xiaoliangshipments.driver.ui.adapter.FilterAdapter;
import com.galsabex.xiaoliangshipments.driver.util.AndroidImageUtils;

public class PictureChooseDialog extends Dialog{
    private int photographRequestCode;
    private String photographPath;

    private int pictureRequestCode;
    private String picturePath;

    private Activity activity;
    private TextView tvTitle = null;
    private ListView listView = null;
    /**
     * -1 means no size is set; the sized chooser is used only when both width and height are above
     * 0.
     */
    private int width = - 1;
    private int height = - 1;

    public PictureChooseDialog(Activity activity) {
            super(activity,R.style.DialogTheme);
        this.activity = activity;
        // initView must run first, because initListener attaches to the ListView that initView
        // looks up.
        initView();
        initListener();
    }

    /**
     * 设置系统拍照的参数
     * @param requestCode 请求码
     * @param filePath 文件保存的路径
     */
    public void setPhotograph(int requestCode, String filePath){
        this.photographRequestCode = requestCode;
        this.photographPath = filePath;
    }

    /**
     * 设置系统图库的参数
     * @param requestCode 请求码
     * @param cuttedFilePath 裁剪后的文件路径
     */
    public void setPicture(int requestCode, String cuttedFilePath){
        this.pictureRequestCode = requestCode;
        this.picturePath = cuttedFilePath;
    }

    /**
     * A non-positive value in either dimension turns the sizing off; for example,
     * setPictureSize(300, 0) falls back to the plain chooser.
     */
    public void setPictureSize(int outputX, int outputY){
        width = outputX;
        height = outputY;
    }

    private void initView() {
        setContentView(R.layout.dialog_list);

        tvTitle = (TextView) findViewById(R.id.textView_title);
        tvTitle.setText(R.string.title_picture_choose);

        listView = (ListView)findViewById(R.id.listView_list);

        FilterAdapter adapter = new FilterAdapter(getContext(), getContext().getResources().
                getStringArray(R.array.picture_choose));
        listView.setAdapter(adapter);

    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the picture_choose array entries; any other
                // position does nothing but still dismisses.
                switch (position){
                    case 0:
                        AndroidImageUtils.openCamera(activity, photographPath, photographRequestCode);
                        break;
                    case 1:
                        if(width > 0 && height > 0){
                            AndroidImageUtils.openPicturesChooser(activity, picturePath, width, height, pictureRequestCode);
                        }else{
                            // This overload receives no picturePath, so the path from setPicture
                            // is passed only when a size is set.
                            AndroidImageUtils.openPicturesChooser(activity, pictureRequestCode);
                        }
                        break;
                }
                dismiss();
            }
        });
    }

}
