/*
 * Lets the user pick a score and a nature value from two list popups and returns them to a
 * handler. newInstance stores the option lists and initial texts in the arguments bundle, and
 * onCreate reads them back. onCreateView supplies the cached layout, and onViewCreated binds the
 * views, builds the popups and fills both fields, so the lists must be loaded before the popups
 * are built. Each arrow toggles its popup, the item and dismiss listeners write the choice and
 * reset the arrow, and confirm or close ends the dialog.
 */
package com.briratec.yumeprince.filter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.briratec.yumeprince.R;
import com.briratec.yumeprince.adapter.OptionAdapter;
import com.briratec.yumeprince.activity.WikiActivity;
import com.briratec.yumeprince.model.ScreenGlxModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter dialog with two dropdown fields; on confirm it sends message what=4 to its handler with
 * the chosen score and nature text.
 */
public class ScreenFilterDialog extends DialogFragment implements View.OnClickListener{
	
	private View rootView;
	private RelativeLayout scoreLayout,natureLayout;
	private Button confirmButton,closeButton;
	ImageView scoreArrow,natureArrow;
	EditText scoreEdit,natureEdit;
	private CharSequence scoreText,natureText;
	List<String> scoreList,natureList;
	private Context context;
	private OptionAdapter scoreAdapter,natureAdapter;
	ListPopupWindow scorePopup,naturePopup;
	/**
	 * Set by newInstance; a dialog that the system restored has none and takes its activity's.
	 */
	private Handler handler;
	
	/**
	 * Score options come from the model's getRare list and nature options from getSx; the score
	 * and nature strings become the initial field texts, stored under "sc" and "sx".
	 */
	public static ScreenFilterDialog newInstance(ScreenGlxModel model,Handler handler,String score,String nature){
		ScreenFilterDialog fragment=new ScreenFilterDialog();
		fragment.handler=handler;
		Bundle arguments=new Bundle();
		arguments.putStringArrayList("score",model.getRare());
		arguments.putStringArrayList("nature",model.getSx());
		arguments.putCharSequence("sc",score);
		arguments.putCharSequence("sx",nature);
		fragment.setArguments(arguments);
		return fragment;
	}
	
	/**
	 * Needs rootView from onCreateView. Only the two arrows and the two buttons get click
	 * handling, not the rows or the fields.
	 */
	private void initViews(){
		scoreLayout=(RelativeLayout) rootView.findViewById(R.id.rl_screen_glx_score);
		natureLayout=(RelativeLayout) rootView.findViewById(R.id.rl_screen_glx_nature);
		scoreEdit=(EditText) rootView.findViewById(R.id.edit_screen_glx_score);
		natureEdit=(EditText) rootView.findViewById(R.id.edit_screen_glx_nature);
		scoreArrow=(ImageView) rootView.findViewById(R.id.iv_screen_glx_score_arrow);
		natureArrow=(ImageView) rootView.findViewById(R.id.iv_screen_glx_nature_arrow);
		confirmButton=(Button) rootView.findViewById(R.id.btn_screen_glx);
		closeButton=(Button) rootView.findViewById(R.id.btn_screen_glx_close);
		scoreArrow.setOnClickListener(this);
		natureArrow.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * Needs context and both lists from onCreate, so it must run after onCreate. The item
	 * listeners look up options in scoreList and natureList by the clicked position.
	 */
	private void initPopups(){
		scorePopup=new ListPopupWindow(context);
		naturePopup=new ListPopupWindow(context);
		scorePopup.setModal(true);
		naturePopup.setModal(true);
		scoreAdapter=new OptionAdapter(scoreList,context);
		natureAdapter=new OptionAdapter(natureList,context);
		scorePopup.setAdapter(scoreAdapter);
		naturePopup.setAdapter(natureAdapter);
		scorePopup.setOnDismissListener(new ScoreDismissListener(this));
		naturePopup.setOnDismissListener(new NatureDismissListener(this));
		scorePopup.setOnItemClickListener(new ScoreItemClickListener(this));
		naturePopup.setOnItemClickListener(new NatureItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_screen_glx_score_arrow:
			if (scorePopup.isShowing()){
				scorePopup.dismiss();
				scoreArrow.setImageResource(R.drawable.ic_arrow_down);
			}
			else {
				// Anchored under the score row and sized to the row's width as measured at click
				// time, after layout.
				scorePopup.setAnchorView(scoreLayout);
				scorePopup.setContentWidth(scoreLayout.getWidth());
				scorePopup.show();
				scoreArrow.setImageResource(R.drawable.ic_arrow_up);
			}
			break;
		case R.id.iv_screen_glx_nature_arrow:
			if (scorePopup.isShowing()){
				naturePopup.dismiss();
				scoreArrow.setImageResource(R.drawable.ic_arrow_down);
			}
			else {
				naturePopup.setAnchorView(natureLayout);
				naturePopup.setContentWidth(natureLayout.getWidth());
				naturePopup.show();
				natureArrow.setImageResource(R.drawable.ic_arrow_up);
			}
			break;
		case R.id.btn_screen_glx:
			Message msg=new Message();
			msg.what=4;
			msg.getData().putString(WikiActivity.KEY_SCORE, scoreEdit.getText().toString());
			msg.getData().putString(WikiActivity.KEY_NATURE, natureEdit.getText().toString());
			// Falls back to the host's handler, which requires the host activity to be a
			// WikiActivity; any other host makes the cast throw.
			if (handler==null)
				handler=((WikiActivity) getActivity()).getHandler();
			handler.sendMessage(msg);
			dismiss();
			break;
		case R.id.btn_screen_glx_close:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setStyle(STYLE_NO_TITLE, 0);
		context = getActivity();
		// Empty default for when there are no arguments. With arguments, each list becomes
		// whatever the bundle holds, or null if its key is absent.
		scoreList=new ArrayList<String>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			scoreList=bundle.getStringArrayList("score");
			scoreText=bundle.getCharSequence("sc");
			natureList=bundle.getStringArrayList("nature");
			natureText=bundle.getCharSequence("sx");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused. It is detached from any earlier parent first,
		// because a view that still has a parent cannot be attached again.
		if (rootView==null)
			rootView = inflater.inflate(R.layout.dialog_screen_glx, null, false);
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if (parent!=null)
			parent.removeView(rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports the fragment's pause and resume to StatService for usage statistics.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews();
		initPopups();
		// A null or empty initial value shows the default label instead.
		scoreEdit.setText(TextUtils.isEmpty(scoreText)?"不限定":scoreText);
		natureEdit.setText(TextUtils.isEmpty(natureText)?"不限定":natureText);
	}
	
}
