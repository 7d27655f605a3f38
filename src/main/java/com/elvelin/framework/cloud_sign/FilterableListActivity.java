/*
 * Lets the user pick a bank from the Serializable list in the "data" extra, filtering it on each
 * edit of the text field. Each typed character is turned into pinyin, and the pieces must appear
 * in order in a bank's BankNamePinYin. Banks are shown through AAdapter as code/name pairs built
 * by getaPairs. Tapping a row wraps that pair back into a Bank and returns it under "data" with
 * RESULT_OK.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.elvelin.framework.base.SuperActivity;
import com.elvelin.framework.cloud_sign.Bean.CloudSignBankRes.Bank;
import com.elvelin.framework.ui22.widget.TitleBar;
import com.elvelin.vip.R;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;

public class FilterableListActivity extends SuperActivity {
    ListView listView;
    EditText et;
    private AAdapter adapter;
    private static final int MAX_LENGTH = 6;
    List<Bank> data;

    public void initView() {
        ((TitleBar) findViewById(R.id.titleBar)).setTitle(getIntent().getStringExtra("title"));

        et = findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // The list is rebuilt from the full data on every edit, so deleting characters
                // widens the result again.
                List<Bank> pairs = new ArrayList(data.size());
                List<String> chars = new ArrayList(string.length());
                for (int i = 0; i < string.length(); i++) {
                    chars.add(Pinyin.toPinyin(string.charAt(i)));
                }
                // 按顺序匹配每个字的拼音
                label:
                for (Bank aPair : data) {
                    // p is where the previous piece matched, and the next search starts at p+1.
                    // For example, with pinyin "ABCAB" and pieces "AB","C": "AB" is found at 0,
                    // then "C" is found from 1 at index 2, so the bank matches. Empty input has no
                    // pieces, so every bank is kept.
                    int p = -1;
                    for (int i = 0; i < chars.size(); i++) {
                        int f = aPair.BankNamePinYin.indexOf(chars.get(i), p + 1);
                        if (f < 0) {
                            // Skips the bank as soon as any piece is missing from the remaining
                            // text.
                            continue label;
                        }
                        p = f;
                    }
                    pairs.add(aPair);
                }
                // The adapter receives only the matching banks, in their original order.
                adapter.setData(new ArrayList<ListDialog.IdName>(getaPairs(pairs)));

            }
        });


        listView = findViewById(R.id.lv);
        // The list is read after the text listener is attached, but before the user can type.
        data = (ArrayList<Bank>) getIntent().getSerializableExtra("data");
        adapter = new AAdapter(new ArrayList<ListDialog.IdName>(getaPairs(data)),false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the adapter's current filtered list, so the returned bank
                // is the row that was tapped.
                setResult(RESULT_OK,new Intent().putExtra("data",new Bank((APair) adapter.getItem(position))));
                finish();
            }
        });
    }

    @Nullable
    private ArrayList<APair<String, String>> getaPairs(List<Bank> data) {
        if (data != null) {
            ArrayList<APair<String, String>> aPairs = new ArrayList<>(data.size());
            for (Bank bank : data) {
                aPairs.add(new APair(bank.BankCode, bank.BankName));
            }
            return aPairs;
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filterable_list);
        initView();
    }
}
