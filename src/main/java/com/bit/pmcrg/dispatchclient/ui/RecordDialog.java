/*
 * Wraps the recording dialog that shows the recorder icon, a volume image and a status label. show
 * must be called first, because it creates the Dialog and looks up the three views. Every other
 * method does nothing unless that dialog exists and is showing. dismiss clears the dialog, so
 * later state changes are ignored until show runs again.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;

public class RecordDialog {
	
	private Dialog dialog;
	private ImageView iconView;
	private Context context;
	private ImageView voiceView;
	private TextView labelView;
	
	public RecordDialog(Context context){
		this.context = context;
	}
	
	public void show(){
		// Each call creates a new Dialog and overwrites the previous reference.
		dialog = new Dialog(context, R.style.Theme_AudioDialog);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_record, null);
		dialog.setContentView(view);
		iconView = (ImageView) dialog.findViewById(R.id.record_dialog_image);
		voiceView = (ImageView) dialog.findViewById(R.id.record_dialog_voice);
		labelView = (TextView) dialog.findViewById(R.id.record_dialog_lable);
		// Touches outside the dialog do not cancel it, so the recording gesture cannot close it by
		// accident.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void setVolumeLevel(int n){
		if(dialog != null && dialog.isShowing()){
			// Resolves the drawable by name, so level 3 looks up audiorec_v3. A level with no
			// matching drawable gives id 0.
			int resIdx = context.getResources().getIdentifier(
						"audiorec_v" + n, "drawable",
						context.getPackageName());
			voiceView.setImageResource(resIdx);
		}
	}
	
	/**
	 * Recording state: all three views are visible and the label shows the cancel hint.
	 */
	public void showRecording(){
		if(dialog != null && dialog.isShowing()){
			iconView.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);

			iconView.setImageResource(R.drawable.audiorec_recorder);

			labelView.setText(R.string.str_record_dialog_cancel);
		}
	}
	
	/**
	 * Cancel state: the volume image is hidden and the cancel icon is shown.
	 */
	public void showWannaCancel(){
		if(dialog != null && dialog.isShowing()){
			iconView.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);

			iconView.setImageResource(R.drawable.audiorec_cancel);
            labelView.setText(R.string.str_record_wannna_cancel);
		}
	}
	
	/**
	 * Too-short state: the volume image is hidden and the too-short icon and text are shown.
	 */
	public void showTooShort(){
		if(dialog != null && dialog.isShowing()){
			iconView.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);

			iconView.setImageResource(R.drawable.audiorec_voice_too_short);
	        labelView.setText(R.string.str_record_dialog_tooshort);
		}
	}
	
	/**
	 * Too-long state: it uses the same icon as the too-short state but with its own text.
	 */
	public void showTooLong(){
		if(dialog != null && dialog.isShowing()){
			iconView.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);

			iconView.setImageResource(R.drawable.audiorec_voice_too_short);
	        labelView.setText(R.string.str_record_dialog_toolong);
		}
	}

    
	public void dismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			// Nulling the field makes every state method a no-op until show is called again.
			dialog = null;
		}
	}
}
