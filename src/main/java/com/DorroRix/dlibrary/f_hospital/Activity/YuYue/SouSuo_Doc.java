/*
 * Searches a list of doctors, passed in the intent extra "doc", by doctor name and opens the
 * schedule screen for a chosen result. The search button filters allArrayList into allArrayLists,
 * switches between the empty image and the list, and binds a new adapter. The list's click handler
 * reads allArrayLists at the clicked position, so the adapter and the handler see the same data.
 * The text watcher only recolours the button depending on whether the field has non-blank text.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.YuYue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Adapter.SouSuoAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SouSuo_Doc extends Activity {
	private ImageView										back;
	private ImageView										Dnull;
	private Button											button;
	private EditText										edit;
	private ListView										listview;
	private ArrayList<DocBean>								allArrayList	= new ArrayList<DocBean>();
	private ArrayList<DocBean>								allArrayLists	= new ArrayList<DocBean>();
	private SouSuoAdapter									docAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo_doc);
		BaseApplication.getIns().addActivity(this);
		init();
		edit.addTextChangedListener(textWatcher);
		edit.setEnabled(true);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = edit.getText().toString().trim();
				// Blank input shows the empty image but leaves the adapter and allArrayLists as
				// they were.
				if (text.equals("")) {
					Toast.makeText(SouSuo_Doc.this, "请填写搜索内容", Toast.LENGTH_SHORT).show();
					Dnull.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
				else {
					allArrayLists.clear();
					// Keeps each doctor whose name contains the text anywhere, so "王" matches both
					// "王明" and "李王". The match is case-sensitive.
					for (int i = 0; i < allArrayList.size(); i++) {
						DocBean docBean = allArrayList.get(i);
						String dep = docBean.getDOCT_NAME();
						// search text is matched literally, not as a regular expression
						Pattern pattern = Pattern.compile(Pattern.quote(text));
						Matcher matcher = pattern.matcher(dep);
						boolean b = matcher.find();
						if (b) {
							allArrayLists.add(docBean);
						}
					}
					if (allArrayLists.size() > 0) {
						Dnull.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
					else {
						Dnull.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					// A fresh adapter is set even when nothing matched, so the hidden list holds
					// the empty result instead of old hits.
					BandHotDoc();
				}
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Passes the picked doctor under "doc", which is the extra RegingActivity also
				// reads for the doctor, and then ends this screen.
				Intent intent = new Intent(SouSuo_Doc.this, DocPaiBan.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doc", allArrayLists.get(arg2));
				intent.putExtras(bundle);
				startActivity(intent);
				BaseApplication.getIns().finishActivity();
			}
		});
	}

	private void BandHotDoc() {
		Hospital_XQ hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, SouSuo_Doc.this);
		docAdapter = new SouSuoAdapter(SouSuo_Doc.this, SouSuo_Doc.this, allArrayLists, hospital_xq);
		listview.setAdapter(docAdapter);
	}

	private TextWatcher	textWatcher	= new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {
											// Reads and trims the whole field instead of using s,
											// so input of only spaces keeps the grey background.
											if (edit.getText().toString().trim().equals("")) {
												button.setBackgroundResource(R.color.material_grey_300);
											}
											else {
												button.setBackgroundResource(R.color.MyTheme_Color);
											}
										}

										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										}

										@Override
										public void afterTextChanged(Editable s) {
										}
									};

	private void init() {
		back = (ImageView) findViewById(R.id.sousuo_doc_back);
		Dnull = (ImageView) findViewById(R.id.sousuo_doc_null);
		button = (Button) findViewById(R.id.sousuo_doc_btn);
		edit = (EditText) findViewById(R.id.sousuo_doc_Edid);
		listview = (ListView) findViewById(R.id.sousuo_doc_list);
		// Replaces the initial empty list with the doctors from the intent; every search filters
		// this list.
		allArrayList = (ArrayList<DocBean>) getIntent().getSerializableExtra("doc");
	}
}
