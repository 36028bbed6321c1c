/*
 * onCreate wires both buttons to onClick. When the activity reports the app installed, the ok
 * button wraps the field's text in a WXTextObject inside a WXMediaMessage, which also uses the
 * text as its description. It sends that as a SendMessageToWX.Req through activity.wxApi.
 */
package com.o2o.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.o2o.android.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * Sends the typed text to WeChat through MoreActivity's wxApi; nothing is sent when WeChat is not
 * installed. The answer comes back through wxapi.WXEntryActivity.
 */
class WeChatShareDialog extends Dialog implements View.OnClickListener {
	final MoreActivity activity;
	private EditText contentInput;

	WeChatShareDialog(MoreActivity activity, Context context) {
		super(context, R.style.FullScreenDialog);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog2);
		contentInput = (EditText) findViewById(R.id.share_content);
		findViewById(R.id.prize_ok).setOnClickListener(this);
		findViewById(R.id.prize_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.prize_ok && activity.isWeChatInstalled()) {
			WXTextObject textObject = new WXTextObject();
			textObject.text = contentInput.getText().toString();
			WXMediaMessage message = new WXMediaMessage();
			message.mediaObject = textObject;
			message.description = textObject.text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// appendTimestamp builds the transaction id from the "text" prefix.
			req.transaction = activity.appendTimestamp("text");
			req.message = message;
			activity.wxApi.sendReq(req);
		}
		// Runs after every click, so either button closes the dialog whether or not a request went
		// out.
		dismiss();
	}
}
