/*
 * Two-option toggle that inflates select_type_view, wires clicks on its left and right panels, and
 * styles them so exactly one looks selected. setType only restyles and records the choice; it does
 * not notify. A tap on the left panel selects MIN_TYPE and a tap on the right selects BUILD_TYPE.
 * Each tap restyles, calls the listener and stores selectType, so a listener must be registered
 * before the user taps. getSelectType returns the current choice, which is BUILD_TYPE right after
 * construction.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;

public class SelectTypeView extends FrameLayout implements View.OnClickListener {

    private Context context;
    /**
     * Initial value; initView sets BUILD_TYPE again through setType.
     */
    private TypeKind selectType = TypeKind.BUILD_TYPE;
    private OnTypeSelectListener listener;

    //view
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftText;
    private TextView rightText;

    //type
    public enum TypeKind{
        /**
         * setType compares these code strings, not the constants, so each kind needs a code
         * distinct from BUILD_TYPE's.
         */
        BUILD_TYPE("1"),
        MIN_TYPE("2");
        public String typeCode;
        TypeKind(String kind){
            typeCode = kind;
        }
    }

    public SelectTypeView(Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs exactly once
        // whichever is used.
        this(context,null);
    }

    public SelectTypeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        // Inflating with this as the root attaches the layout's views here, which the findViewById
        // calls below rely on.
        inflate(context, R.layout.select_type_view, this);
        this.context = context;
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        leftIcon = (ImageView) findViewById(R.id.im_left);
        rightIcon = (ImageView) findViewById(R.id.im_right);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        // Starts with the right panel styled as selected.
        setType(TypeKind.BUILD_TYPE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Order is restyle, notify, store; setType has already stored the same value, so the
            // final assignment repeats it.
            case R.id.ll_left:
                setType(TypeKind.MIN_TYPE);
                listener.onTypeSelected(TypeKind.MIN_TYPE);
                selectType = TypeKind.MIN_TYPE;
                break;
            case R.id.ll_right:
                setType(TypeKind.BUILD_TYPE);
                listener.onTypeSelected(TypeKind.BUILD_TYPE);
                selectType = TypeKind.BUILD_TYPE;
                break;
        }
    }

    public void setType(TypeKind type){
        selectType = type;
        // Any kind whose code differs from BUILD_TYPE's gets the left-selected styling.
        if (type.typeCode.equals(TypeKind.BUILD_TYPE.typeCode)){
            leftLayout.setBackgroundResource(R.drawable.bg_login_type_normal);
            leftIcon.setImageResource(R.drawable.icon_min_normal);
            leftText.setTextColor(getResources().getColor(R.color.text_type));

            rightLayout.setBackgroundResource(R.drawable.bg_login_type_select);
            rightIcon.setImageResource(R.drawable.icon_bulid_select);
            rightText.setTextColor(getResources().getColor(R.color.white));
        } else {
            leftLayout.setBackgroundResource(R.drawable.bg_login_type_select);
            leftIcon.setImageResource(R.drawable.icon_min_select);
            leftText.setTextColor(getResources().getColor(R.color.white));

            rightLayout.setBackgroundResource(R.drawable.bg_login_type_normal);
            rightIcon.setImageResource(R.drawable.icon_bulid_normal);
            rightText.setTextColor(getResources().getColor(R.color.text_type));
        }

    }

    public TypeKind getSelectType() {
        return selectType;
    }

    /**
     * Invoked only from panel clicks, with the newly chosen kind; setType does not call it.
     */
    public interface OnTypeSelectListener{
        void onTypeSelected(TypeKind type);
    }

    public void setOnSelectTypeListener(OnTypeSelectListener listener){
        this.listener = listener;
    }
}
