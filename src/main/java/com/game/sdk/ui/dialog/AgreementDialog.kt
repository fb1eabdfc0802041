/*
 * Shows an agreement dialog that only closes through its two buttons, and each button runs the
 * caller's onAgree or onReject before dismissing. onCreate turns off cancelling, inflates the
 * layout by resource name through MResource and binds both buttons. It then fills tv_content2 with
 * a sentence that holds two tappable titles, and each title opens a link with an ACTION_VIEW
 * intent from the dialog's context. If tv_content2 is missing from the layout, the text step is
 * skipped and the buttons still work.
 */
package com.game.sdk.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.game.sdk.util.Constants
import com.game.sdk.util.MResource

class AgreementDialog(
    context: Context,
    private val onAgree: () -> Unit,
    private val onReject: () -> Unit
) : Dialog(context, MResource.getStyleID("YXFImgCustomDialog")) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Back and outside taps are turned off, so the user can leave only by tapping agree or
        // reject, and each of those runs its callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        
        setContentView(MResource.getLayoutID("dialog_agreement"))
        
        // Bind Agree
        findViewById<View>(MResource.getIdID("btn_agree"))?.setOnClickListener {
            onAgree()
            dismiss()
        }
        
        // Bind Reject
        findViewById<View>(MResource.getIdID("btn_reject"))?.setOnClickListener {
            onReject()
            dismiss()
        }
        
        // Bind Spannable Text
        val tvContent2 = findViewById<TextView>(MResource.getIdID("tv_content2"))
        if (tvContent2 != null) {
            val spannable = SpannableStringBuilder()
            spannable.append("点击”同意“表示您已理解并接受：")
            
            // 1. 用户协议
            val userStart = spannable.length
            val userAgreement = "《用户协议》"
            spannable.append(userAgreement)
            // SPAN_INCLUSIVE_EXCLUSIVE keeps text appended at the end outside the span. The next
            // title and the final full stop therefore do not pick up this colour or click.
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#00C995")), userStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val uri = Uri.parse(Constants.getUserProductLink())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
                
                // Overriding without calling super removes the default ClickableSpan underline and
                // link colour, so the ForegroundColorSpan colour shows.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, userStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            
            // 2. 个人信息保护政策
            val policyStart = spannable.length
            val policyText = "《个人信息保护政策》"
            spannable.append(policyText)
            spannable.setSpan(ForegroundColorSpan(Color.parseColor("#00C995")), policyStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val uri = Uri.parse("https://protocol.example/protocol?recordUuid=9d12d3c5-6a9e-473d-aa3f-d4415e129ea2")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                }
                
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, policyStart, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            
            spannable.append("。")
            
            // The transparent highlight hides the tap flash. LinkMovementMethod passes touches to
            // the ClickableSpans, and without it the titles would be coloured but not tappable.
            tvContent2.highlightColor = Color.TRANSPARENT
            tvContent2.movementMethod = LinkMovementMethod.getInstance()
            tvContent2.text = spannable
        }
    }
}
