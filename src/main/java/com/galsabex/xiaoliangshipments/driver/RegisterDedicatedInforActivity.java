/*
 * Collects a dedicated-line company's details and four document photos, then sends them to
 * register an account. The mobile and password from the launching Intent go into an Account. Each
 * photo button sets type to its slot number before opening the picture dialog, and
 * onActivityResult uses type to route the returned picture into setImg; camera shots are cropped
 * first. setImg gives the shared imgPath to that slot's path field. On submit, registerCompany
 * checks the four text fields and three required files, builds a Driver, shows a progress dialog
 * and hands everything to AccountServer, whose reply in InternalNetMessageResponse closes the
 * dialog and either finishes the screen or shows a message.
 */
package com.galsabex.xiaoliangshipments.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsabex.common.net.CommonConstant;
import com.galsabex.common.net.NetMessage;
import com.galsabex.common.net.NetMessageResponseHandler;
import com.galsabex.common.ui.dialog.PictureChooseDialog;
import com.galsabex.xiaoliangshipments.driver.bean.Account;
import com.galsabex.xiaoliangshipments.driver.bean.Driver;
import com.galsabex.xiaoliangshipments.driver.constant.FilePathContact;
import com.galsabex.xiaoliangshipments.driver.constant.ToastMsgConstants;
import com.galsabex.xiaoliangshipments.driver.enums.RoleType;
import com.galsabex.xiaoliangshipments.driver.netserver.AccountServer;
import com.galsabex.xiaoliangshipments.driver.util.AndroidImageUtils;

import java.io.File;

/**
 * 注册专线用户信息
 */
public class RegisterDedicatedInforActivity extends Activity {

    /**
     * Built in initData from the Intent extras; registerCompany later attaches it to the Driver
     * and sets its role, so this one object carries the login data into the request.
     */
    private Account account;

    private ImageView ivReturn;
    private EditText etCompanyName;     //公司名称
    private EditText etCompanyContact;  //联系人
    private EditText etCompanyTel;      //联系方式
    private EditText etCompanyAddress;  //公司地址
    private ImageView ivClickBusinessLicense;
    private ImageView ivBusinessLicense;    //营业执照
    private ImageView ivClickRoadTransportPermits;
    private ImageView ivRoadTransportPermits;   //道路运营许可证
    private ImageView ivClickTaxCertificates;
    private ImageView ivTaxCertificates;    //税务登记证
    private ImageView ivClickCompanyLogo;
    private ImageView ivCompanyLogo;        //公司logo

    private Button btnSubmit;

    private View.OnClickListener clickListener;

    /**
     * Size given to the picture dialog for every slot; the crop sizes in onActivityResult and the
     * decode sizes in setImg are separate and fixed per slot.
     */
    private int shopWidth = 800;
    private int shopHeigth = 600;

    /**
     * Target file of the pick in progress, shared by all four slots; it only has meaning together
     * with type, which says which slot it will be given to.
     */
    private String imgPath;

    /**
     * Per-slot paths, null until setImg fills them; registerCompany reads them and checks that the
     * files still exist.
     */
    private String logoImgPath;
    private String taxCertificatesImgPath;
    private String licenseImgPath;
    private String roadTransportPermitsImgPath;

    /**
     * Created in registerCompany just before a request starts, and dismissed by the response
     * handler on both success and failure.
     */
    ProgressDialog progressDialog;

    /**
     * Slot of the pick in progress: 1 logo, 2 business license, 3 tax certificate, 4 road
     * transport permit; it stays 0 until a photo button is pressed, and setImg does nothing for 0.
     */
    private int type;

    /** 拍照商品照片的处理代码. */
    static final private int PHOTO_SHOP_REQUEST_TAKEPHOTO = 1001;

    /** Android相册中选取照片的处理代码. */
    static final private int PHOTO_SHOP_REQUEST_GALLERY = 1002;

    /** 商户裁剪的处理代码. */
    static final private int PHOTO_SHOP_REQUEST_CUT = 1003;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_dedicated_infor);

        // Views must be bound in initView before InitListener registers on them, or the
        // setOnClickListener calls would hit null fields.
        initData();
        initView();
        InitListener();
    }

    private void initData()
    {
        account = new Account();
        account.account = getIntent().getStringExtra("mobile");
        account.password = getIntent().getStringExtra("password");
        String promotionPersonnel = getIntent().getStringExtra("promotionPersonnel");
        // An empty or absent promotion extra leaves the Account field at its default value instead
        // of setting an empty string.
        if (!TextUtils.isEmpty(promotionPersonnel)) {
            account.promotionPersonnel = promotionPersonnel;
        }
    }

    private void initView()
    {
        ivReturn = (ImageView) findViewById(R.id.imageView_return);
        etCompanyName = (EditText) findViewById(R.id.editText_company_name);
        etCompanyContact = (EditText) findViewById(R.id.editText_company_contact);
        etCompanyTel = (EditText) findViewById(R.id.editText_company_tel);
        etCompanyAddress = (EditText) findViewById(R.id.editText_company_address);
        ivClickBusinessLicense = (ImageView) findViewById(R.id.imageView_photo_business_license);
        ivBusinessLicense = (ImageView) findViewById(R.id.imageView_business_license);
        ivClickCompanyLogo = (ImageView) findViewById(R.id.imageView_photo_company_logo);
        ivCompanyLogo = (ImageView) findViewById(R.id.imageView_company_logo);
        ivClickTaxCertificates = (ImageView) findViewById(R.id.imageView_right_tax_certificates);
        ivTaxCertificates = (ImageView) findViewById(R.id.imageView_tax_certificates);
        ivClickRoadTransportPermits = (ImageView) findViewById(R.id.imageView_right_road_transport_permits);
        ivRoadTransportPermits = (ImageView) findViewById(R.id.imageView_road_transport_permits);
        btnSubmit = (Button) findViewById(R.id.button_submit);
    }

    private void InitListener()
    {
        // One listener instance serves all six views; MyClickListener tells them apart by
        // comparing references.
        clickListener = new MyClickListener();

        ivReturn.setOnClickListener(clickListener);
        ivClickBusinessLicense.setOnClickListener(clickListener);
        ivClickCompanyLogo.setOnClickListener(clickListener);
        ivClickTaxCertificates.setOnClickListener(clickListener);
        ivClickRoadTransportPermits.setOnClickListener(clickListener);
        btnSubmit.setOnClickListener(clickListener);
    }

    /**
     * 拍照商店图片
     */
    public String getShopImage()
    {
        // Each pick gets a new timestamped file name. setImg gives it to the slot's path field
        // once a picture has come back, so a cancelled pick keeps the slot's earlier photo.
        imgPath = FilePathContact.IMAGE_PATH + System.currentTimeMillis() + ".jpg";
        PictureChooseDialog pictureChooseDialog = new PictureChooseDialog(RegisterDedicatedInforActivity.this);
        pictureChooseDialog.setPhotograph(PHOTO_SHOP_REQUEST_TAKEPHOTO, imgPath);
        pictureChooseDialog.setPicture(PHOTO_SHOP_REQUEST_GALLERY, imgPath);
        // Both the camera and gallery choices are given the same imgPath, and onActivityResult
        // reads that path whichever request code comes back.
        pictureChooseDialog.setPictureSize(shopWidth, shopHeigth);
        pictureChooseDialog.show();
        return imgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored, and the slot keeps its earlier path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_SHOP_REQUEST_TAKEPHOTO:
                    Log.i("PHOTO_SHOP_REQUEST_TAKEPHOTO", "" + imgPath);
                    // A camera shot is not shown yet: it is cropped from imgPath, and the display
                    // happens when PHOTO_SHOP_REQUEST_CUT returns. The logo (type 1) crops square
                    // at 600x600; every other slot crops to 600x1000.
                    if (type == 1) {
                        AndroidImageUtils.cropImage(RegisterDedicatedInforActivity.this, imgPath, 600, 600, PHOTO_SHOP_REQUEST_CUT);
                    } else {
                        AndroidImageUtils.cropImage(RegisterDedicatedInforActivity.this, imgPath, 600, 1000, PHOTO_SHOP_REQUEST_CUT);
                    }
                    break;
                // Gallery picks skip the crop step and are shown at once.
                case PHOTO_SHOP_REQUEST_GALLERY:
                    Log.i("PHOTO_SHOP_REQUEST_GALLERY", "" + imgPath);
                    setImg();
                    break;
                case PHOTO_SHOP_REQUEST_CUT:
                    Log.i("PHOTO_SHOP_REQUEST_CUT", "" + imgPath);
                    setImg();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The camera may outlive this screen: the picked path and slot come back with it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
        outState.putInt("type", type);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring type along with imgPath lets a result that arrives after the activity was
        // recreated still land in the right slot; getInt gives 0 if the key is missing.
        imgPath = savedInstanceState.getString("imgPath");
        type = savedInstanceState.getInt("type");
    }

    private void setImg()
    {
        switch (type)
        {
            case 1:
                // Each slot takes imgPath, the file just picked, and decodes from it.
                logoImgPath = imgPath;
                // The square logo is decoded at 400x400; the three document slots use 600x400.
                ivCompanyLogo.setImageBitmap(AndroidImageUtils.getBitmap(logoImgPath, 400, 400));
                break;
            case 2:
                licenseImgPath = imgPath;
                ivBusinessLicense.setImageBitmap(AndroidImageUtils.getBitmap(licenseImgPath, 600, 400));
                break;
            case 3:
                taxCertificatesImgPath = imgPath;
                ivTaxCertificates.setImageBitmap(AndroidImageUtils.getBitmap(taxCertificatesImgPath, 600, 400));
                break;
            case 4:
                roadTransportPermitsImgPath = imgPath;
                ivRoadTransportPermits.setImageBitmap(AndroidImageUtils.getBitmap(roadTransportPermitsImgPath, 600, 400));
                break;
            // With type 0, before any slot was chosen, no path is set and nothing is shown.
            default:
                break;
        }
    }

    /**
     * 做各种判断
     */
    private void registerCompany()
    {
        //验证公司名称
        String companyName = etCompanyName.getText().toString();
        // Checks run in screen order and stop at the first failure, so one tap shows at most one
        // toast. isEmpty only rejects zero-length text, so a field holding only spaces passes.
        if (TextUtils.isEmpty(companyName)) {
            showToast("公司名称不能为空");
            return;
        }
        //验证联系人
        String companyContact = etCompanyContact.getText().toString();
        if (TextUtils.isEmpty(companyContact)) {
            showToast("联系人不能为空");
            return;
        }
        //验证联系方式
        String companyTel = etCompanyTel.getText().toString();
        if (TextUtils.isEmpty(companyTel)) {
            showToast("联系方式不能为空");
            return;
        }
        //验证公司地址
        String companyAddress = etCompanyAddress.getText().toString();
        if (TextUtils.isEmpty(companyAddress)) {
            showToast("公司地址不能为空");
            return;
        }
        //验证公司logo
        if (TextUtils.isEmpty(logoImgPath)) {
            showToast("请添加公司logo");
            return;
        }
        // A path alone is not enough: the file must still be on disk, otherwise the same prompt
        // appears as for a photo that was never picked.
        File logoImage = new File(logoImgPath);
        if (!logoImage.exists()) {
            showToast("请添加公司logo");
            return;
        }
        //验证营业执照
        if (TextUtils.isEmpty(licenseImgPath)) {
            showToast("请添加营业执照");
            return;
        }
        File licenseImage = new File(licenseImgPath);
        if (!licenseImage.exists()) {
            showToast("请添加营业执照");
            return;
        }
        //验证税务登记证
        if (TextUtils.isEmpty(taxCertificatesImgPath)) {
            showToast("请添加税务登记证");
            return;
        }
        File taxCertificatesImage = new File(taxCertificatesImgPath);
        if (!taxCertificatesImage.exists()) {
            showToast("请添加税务登记证");
            return;
        }
        //道路运营许可证可选
        File roadTransportImg = null;
        // The road permit is optional: an unset path and a missing file both leave it null, and
        // the request is sent without it.
        if (!TextUtils.isEmpty(roadTransportPermitsImgPath)) {
            roadTransportImg = new File(roadTransportPermitsImgPath);
            if (!roadTransportImg.exists()) {
                roadTransportImg = null;
            }
        }
        Driver companyInfo = new Driver();
        companyInfo.account = account;
        companyInfo.companyName = companyName;
        companyInfo.contactPerson = companyContact;
        companyInfo.contactTel = companyTel;
        companyInfo.registeredAddress  = companyAddress;
        // The role is set on the shared Account just before sending, so every registration made
        // from this screen goes out as RoleType.COMPANY.
        account.roleType = RoleType.COMPANY;
        // Shown before the request starts, so the handler always has a dialog to dismiss; it has
        // no title or message.
        progressDialog = ProgressDialog.show(RegisterDedicatedInforActivity.this, null, null);
        // The three required images are passed as new File objects built from the paths already
        // checked above; the road permit may be null.
        new AccountServer().companyRegisterDriver(companyInfo, new File(logoImgPath),
                                                  new File(licenseImgPath), new File(taxCertificatesImgPath),
                                                  roadTransportImg, netMessageResponseHandler);
    }

    NetMessageResponseHandler netMessageResponseHandler = new InternalNetMessageResponse();

    private class InternalNetMessageResponse extends NetMessageResponseHandler {
        @Override
        public void onSuccess(NetMessage message) {
            progressDialog.dismiss();
            // Only the success code counts as registered and finishes the screen; any other code
            // shows the server's own message as a long toast and leaves the form open.
            if (message.getCode() == CommonConstant.VALUE.RESULT_SUCCESS) {
                showToast("注册成功");
                finish();
            } else {
                Toast.makeText(getApplicationContext(), message.getMsg(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(String error, String message) {
            progressDialog.dismiss();
            // Transport failures show one fixed message; the error and message arguments are not
            // displayed.
            showToast(ToastMsgConstants.FailureMessage);
        }
    }

    private void showToast(String msg)
    {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private final class MyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Each photo button first records its slot in type and then opens the dialog; the
            // order matters because onActivityResult and setImg read type later.
            if (v == ivReturn) {        //返回
                finish();
            } else if (v == ivClickCompanyLogo) {   //公司logo
                type = 1;
                getShopImage();
            } else if (v == ivClickBusinessLicense) {   //营业执照
                type = 2;
                getShopImage();
            } else if (v == ivClickTaxCertificates) {   //税务登记证
                type = 3;
                getShopImage();
            } else if (v == ivClickRoadTransportPermits) {  //道路运营许可证
                type = 4;
                getShopImage();
            } else if (v == btnSubmit) {    //开始注册按钮
                registerCompany();
            }
        }
    }
}
