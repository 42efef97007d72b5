/*
 * Lets the user edit one address line and hands it back to the caller. launch starts it with
 * request code 5 and the current address as an extra. The search button returns the trimmed text
 * under EXTRA_ADDRESS with result code 5 and closes the screen.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

public class Mb_EditAddressActivity extends BaseAppCompatActivity {
    /**
     * Key used both for the address passed in and for the one returned.
     */
    public static final String EXTRA_ADDRESS = "ADDRESS";
    private RecyclerView recyclerView;
    private TextView searchView;
    public EditText addressInput;
    private String address;

    @Override
    public void initView(Bundle savedInstanceState) {
        address = getIntent().getStringExtra(EXTRA_ADDRESS);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        setStatusBar(true, R.color.transparent_base);
        setNavTitle(getString(R.string.aml_title_location));
        addressInput = (EditText) findViewById(R.id.etAddress);
        // A missing extra gives null here, which leaves the field empty.
        addressInput.setText(address);
        searchView = (TextView) findViewById(R.id.tvSearch);
        searchView.setOnClickListener(this);
    }


    private void initData() {
    }

    private void initEvents() {
    }

    @Override
    public void handleMessage2(String message) {
    }

    public static void launch(Activity activity, String address) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_EditAddressActivity.class);
        intent.putExtra(EXTRA_ADDRESS, address);
        activity.startActivityForResult(intent,5);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvSearch) {
            address = addressInput.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ADDRESS, address);
            // The result code is 5 rather than RESULT_OK, so the caller's onActivityResult has to
            // test for 5.
            setResult(5, intent);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_edit_address;
    }
}
