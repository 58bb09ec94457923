/*
 * Builds a progress dialog from the obnerel_widget_progressdialog layout. The Builder collects a
 * title, a message and up to two button labels and listeners, and create() inflates a fresh
 * layout, fills it and wires the clicks. Nothing is applied until create(), so setters can come in
 * any order. Values left null or empty keep the layout's own text, or hide the button. Each
 * create() call builds a new dialog and points the Builder's view fields at that dialog's layout.
 */
package com.obnerel.android.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnerel.android.core.R;

/**
 * Same builder as AndroidDialog, but inflated from obnerel_widget_progressdialog.
 */
public class AndroidProgressDialog extends Dialog {

	/**
	 * Uses the library's default dialog style, which the Builder also passes through the
	 * two-argument constructor.
	 */
	public AndroidProgressDialog(Context context) {
		super(context,R.style.obnerel_dialog_default);
	}

	public AndroidProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		View view;
		/**
		 * The screen this Builder was made for; each Builder keeps its own.
		 */
		Context mContext;
		String mTitle,mMessage;
		/**
		 * Filled by create() from the layout's dialog_ok and dialog_cancel ids, and replaced on
		 * each later create() call.
		 */
		Button dialog_ok,dialog_cancel;
		TextView mTextViewTitle,mTextViewMessge;
		OnClickListener cancelButtonClickListener,okButtonClickListener;
		String cancelButtonText,okButtonText;
		
		public Builder(Context context){
			this.mContext  = context;
		}
		public Builder setContentView(View v) {
			this.view = v;
			return this;
		}
		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(CharSequence title) {
			// A null title stays null, so create() keeps the layout's title.
			mTitle =title == null ? null : String.valueOf(title);
			return this;
		}
		/**
		 * Set the Dialog title from resource
		 * 
		 * @param titleId
		 * @return
		 */
		public Builder setTitle(int titleId) {
			// Resolves the string through the Builder's context when called, so an unknown id
			// fails here rather than in create().
			mTitle =mContext.getString(titleId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage =message == null ? null : String.valueOf(message);
			return this;
		}
		public Builder setMessage(int id) {
			mMessage =mContext.getString(id);
			return this;
		}
		/**
		 * Fills the ok slot, shown on dialog_ok and reported as BUTTON_NEGATIVE.
		 */
		public Builder setNeutralButton(String name,OnClickListener onClickListener) {
			this.okButtonText = name;
			this.okButtonClickListener  = onClickListener;
			return this;
		}
		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param name
		 * @param onClickListener
		 * @return
		 */
		public Builder setNegativeButton(String name,OnClickListener onClickListener) {
			this.cancelButtonText = name;
			this.cancelButtonClickListener  = onClickListener;
			return this;
		}
		public AndroidProgressDialog create(){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AndroidProgressDialog mDialog = new AndroidProgressDialog(mContext,R.style.obnerel_dialog_default);
			view = inflater.inflate(R.layout.obnerel_widget_progressdialog,null);
			mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mTextViewTitle = (TextView) view.findViewById(R.id.dialog_title_txt);
			mTextViewMessge = (TextView) view.findViewById(R.id.dialog_message_txt);
			dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
			dialog_cancel = (Button) view.findViewById(R.id.dialog_cancel);
			// TextUtils.isEmpty treats null and "" alike, so either one leaves the layout's own
			// title or message in place.
			if (!TextUtils.isEmpty(mTitle)){
				mTextViewTitle.setText(mTitle);
			}
			if (!TextUtils.isEmpty(mMessage)){
				mTextViewMessge.setText(mMessage);
			}
			if (!TextUtils.isEmpty(okButtonText)){
				dialog_ok.setText(okButtonText);
				// A label with no listener still shows, but clicking it does nothing here. The
				// click only forwards the dialog to the listener, so closing the dialog is up to
				// that listener.
				if(okButtonClickListener!=null){
					dialog_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							okButtonClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});									
				}
			} else {
				// GONE rather than INVISIBLE, so the hidden button takes up no space in the
				// layout.
				dialog_ok.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(cancelButtonText)){
				dialog_cancel.setText(cancelButtonText);
				if(cancelButtonClickListener!=null){
					dialog_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelButtonClickListener.onClick(mDialog,DialogInterface.BUTTON_NEGATIVE);
						}
					});									
				}
			} else {
				dialog_cancel.setVisibility(View.GONE);
			}
			mDialog.setContentView(view);
			return mDialog;
		}
	}
}
