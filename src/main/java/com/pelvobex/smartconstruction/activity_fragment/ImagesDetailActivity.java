/*
 * Shows one image, named by the "path" extra, at full size. Its delete button opens a confirm
 * dialog with id 0. Confirming returns that same path with RESULT_OK and finishes, so the caller
 * can clear the matching slot. Leaving any other way returns no RESULT_OK.
 */
package com.pelvobex.smartconstruction.activity_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.util.AppUtil;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.a;

/**
 * 查看大图页面
 */

public class ImagesDetailActivity extends BaseActivity implements a.a_2 {
    private ImageView imageView;
    private ImageButton deleteButton;
    private String imagePath;

    @Override
    public Activity f() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        imageView= (ImageView) findViewById(R.id.im);
        deleteButton = (ImageButton) findViewById(R.id.imb);
    }

    public void initData() {
        t=getIntent();
        imagePath=t.getStringExtra("path");
        // A missing or empty path leaves the image view blank.
        if(!TextUtils.isEmpty(imagePath)){
            AppUtil.loadImage(imageView,imagePath,this);
        }
    }

    public void initListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a dialog=new a(ImagesDetailActivity.this,
                        getResources().getString(R.string.delete_photo),
                        getResources().getString(R.string.delete_photo_warning),true,0, ImagesDetailActivity.this);
                dialog.show();
            }
        });
    }

    @Override
    public void a(int which, boolean confirmed) {
        if(confirmed){
            switch (which){
                case 0:
                    Intent intent=new Intent();
                    // The file itself is not deleted here; only the unchanged path goes back, and
                    // AppealActivity matches it against its front and back paths.
                    intent.putExtra("path",imagePath);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }
}
