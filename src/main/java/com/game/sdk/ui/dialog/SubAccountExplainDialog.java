/*
 * Shows a fixed explanatory message with a single confirm button. Back press and outside touches
 * are both disabled, so the yes button is the only way to close it. The theme comes from a style
 * resource looked up by name.
 */
package com.game.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.util.MResource;

/**
 * 自定义子账号功能介绍弹窗
 *
 */
public class SubAccountExplainDialog extends Dialog implements View.OnClickListener{
    
    private View content;  
    private Button yes;  
   
    private Context context;

    public SubAccountExplainDialog(Context context) {
    	// The style resource id is resolved at run time through MResource rather than a generated
    	// constant.
    	super(context, MResource.getIdentifier(context, "style", "YXFcustomDialog"));
        this.context=context;  
    }  
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        content = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_message"), null);  
        setContentView(content);  
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	getWindow().setDimAmount(0.5f);//灰暗
  
        //初始化界面控件  
        yes = content.findViewById(MResource.getIdentifier(context, "id", "btn_yes"));      
        // The dialog itself is the click listener; onClick compares the view by identity.
        yes.setOnClickListener(this);  
        // Turning off both cancel paths leaves dismiss in onClick as the only exit.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }  
  
    @Override  
    public void onClick(View v) {  
        if(v==yes){  
        	dismiss();//取消
        }  
    }     
}
