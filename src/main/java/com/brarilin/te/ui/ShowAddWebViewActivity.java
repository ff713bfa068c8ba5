/*
 * Full-screen advertisement page: it loads a link from the intent bundle into the web view with
 * the default request parameters appended, hides the common title bar, and closes when the close
 * image or the surrounding layout is tapped. Links containing "http" or "www" are loaded as given;
 * anything else is treated as a path and formatted into the API address. A link that already has a
 * query gets the parameters after '&', otherwise after '?'. An empty or missing link shows a
 * busy-network toast and loads nothing.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarilin.te.R;
import com.brarilin.te.api.HttpCore;
import com.brarilin.te.base.BaseWebViewActivity;
import com.brarilin.te.constant.APIConfig;
import com.dorraria.base.utils.ToastUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ShowAddWebViewActivity extends BaseWebViewActivity {
    RelativeLayout showAddParent;
    ImageView close;
    String linkedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showadd);
        String query = "";
        initWebView();
        showAddParent = (RelativeLayout) findViewById(R.id.showadd_parent);
        close = (ImageView) findViewById(R.id.showadd_imageView);
        common_title_bar_parent.setVisibility(View.GONE);
        Map<String, String> defaultParams = HttpCore.getDefaultParam(this);
        Set<Entry<String, String>> set = defaultParams.entrySet();
        // Builds key=value& for each default parameter, so two entries a=1 and b=2 yield a=1&b=2&
        // in the map's iteration order, with a trailing '&'.
        for (Entry<String, String> entry : set) {
            query += entry.getKey() + "=" + entry.getValue() + "&";
        }

        Intent intent = getIntent();
        // The link arrives inside a Bundle stored under the BUNDLE extra, not as a direct extra of
        // the intent.
        final Bundle bundle = intent.getBundleExtra(APIConfig.Constant.BUNDLE);
        linkedUrl = bundle.getString(APIConfig.Constant.VALUE);
        if (!TextUtils.isEmpty(linkedUrl)) {
            // Trimmed so that surrounding whitespace does not end up inside the loaded URL.
            linkedUrl = linkedUrl.trim();
            String flag = bundle.getString(APIConfig.Constant.FLAG);
            if (linkedUrl.contains("http") || linkedUrl.contains("www")) {
                if (TextUtils.isEmpty(flag)) {
                    if (linkedUrl.contains("?")) {
                        // If the last character is the full-width question mark, the parameters
                        // are appended directly without a separator.
                        if (linkedUrl.indexOf("？") == (linkedUrl.length() - 1)) {
                            loadUrl(linkedUrl + query);
                        } else {
                            loadUrl(linkedUrl + "&" + query);
                        }
                    } else {
                        loadUrl(linkedUrl + "?" + query);
                    }
                } else {
                    if (linkedUrl.contains("?")) {
                        if (linkedUrl.indexOf("？") == (linkedUrl.length() - 1)) {
                            loadUrl(linkedUrl + query);
                        } else {
                            loadUrl(linkedUrl + "&" + query);
                        }
                    } else {
                        loadUrl(linkedUrl + "?" + query);
                    }
                }
            } else {
                // Relative path: it is substituted into the API_URL format before the parameters
                // are appended.
                if (linkedUrl.contains("?")) {
                    if (linkedUrl.indexOf("？") == (linkedUrl.length() - 1)) {
                        loadUrl(String.format(APIConfig.API_URL, linkedUrl) + query);
                    } else {
                        loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "&"
                                + query);
                    }
                } else {
                    loadUrl(String.format(APIConfig.API_URL, linkedUrl) + "?"
                            + query);
                }
            }

        } else {
            ToastUtil.showMessage(R.string.net_busy);
        }
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                finish();
            }
        });
        // A tap on the surrounding layout closes the page, as the close image does.
        showAddParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                finish();
            }
        });

    }

    // Back key is ignored on this page
    @Override
    public void onBackPressed() {
    }


}
