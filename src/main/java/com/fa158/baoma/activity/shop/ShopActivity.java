/*
 * Shows a product list and the user's cart in one ListView, switching between them by swapping
 * which adapter the list holds. onCreate builds both adapters over lists owned by the activity,
 * loads products once, and turns the title bar's right button into a toggle. The adapter currently
 * on the list is the only record of the mode: it sets the button label and decides whether a row
 * tap adds that product to the cart. The cart is fetched again each time cart mode is opened, and
 * cart requests carry the saved uid and auth from AppTools.loginParams.
 */
package com.fa158.baoma.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa158.baoma.App;
import com.fa158.baoma.R;
import com.fa158.baoma.adapter.CartAdapter;
import com.fa158.baoma.adapter.ProductAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.imp.IGetUrlData;
import com.fa158.baoma.model.CartData;
import com.fa158.baoma.model.ProductData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城：点商品加入购物车，右上角切换购物车
 */
public class ShopActivity extends AppCompatActivity {
    private AppTools mTools;
    private ListView listView;
    /**
     * The adapters are built over these two lists, and the loaders below fill them in place and
     * then notify the matching adapter.
     */
    private ArrayList<ProductData> productList;
    private ArrayList<CartData> cartList;
    private ProductAdapter productAdapter;
    private CartAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mTools = new AppTools(this);
        // initTitle hands back the right-hand title bar view; it is final because the toggle
        // listener below changes its label.
        final TextView right = mTools.initTitle("商城");
        productList = new ArrayList<>();
        cartList = new ArrayList<>();
        productAdapter = new ProductAdapter(this, productList);
        cartAdapter = new CartAdapter(this, cartList);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps count only in product mode, and position indexes productList directly
                // because the product adapter is built on that list.
                if (listView.getAdapter() == productAdapter) {
                    addCart(productList.get(position).getId());
                }
            }
        });
        // The label names the view the button switches to, so it reads cart while products are
        // shown.
        right.setText("购物车");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the cart reloads it from the server every time, while going back to
                // products reuses the rows already loaded with no new request.
                if (listView.getAdapter() == productAdapter) {
                    right.setText("商品");
                    listView.setAdapter(cartAdapter);
                    loadCart();
                } else {
                    right.setText("购物车");
                    listView.setAdapter(productAdapter);
                }
            }
        });
        loadProducts();
    }

    private void loadProducts() {
        // The product list request sends an empty parameter map, so no login data is needed to
        // browse.
        App.getUrlData(App.HOST + "/v1//shop/index", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    // Every item must carry all seven fields, since getString throws on a missing
                    // key; that ends the loop, so items parsed before it stay and the rest are
                    // dropped.
                    JSONArray result = new JSONObject(response).getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        ProductData productData = new ProductData();
                        productData.setId(item.getString("id"));
                        productData.setTitle(item.getString("title"));
                        productData.setCover(item.getString("cover"));
                        productData.setPrice(item.getString("price"));
                        productData.setBusinessName(item.getString("business_name"));
                        productData.setBusinessCover(item.getString("business_cover"));
                        productData.setTop(item.getString("top"));
                        // Items are appended without clearing; only onCreate calls this method.
                        productList.add(productData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notify runs after a parse error as well, so whatever was added before the
                // failure is still shown.
                productAdapter.notifyDataSetChanged();
            }
        }, new HashMap<String, String>());
    }

    /**
     * Sends the product id with uid and auth, and toasts the server's msg whatever the status;
     * nothing is added locally, because the cart view reloads from the server when opened.
     */
    private void addCart(String id) {
        HashMap<String, String> params = mTools.loginParams();
        params.put("id", id);
        App.getUrlData(App.HOST + "/v1//cart/add", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    mTools.showTip(new JSONObject(response).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void loadCart() {
        App.getUrlData(App.HOST + "/v1//cart/my", new IGetUrlData() {
            @Override
            public void getData(String response) {
                try {
                    // resultList toasts the server msg and gives null when status is not 1;
                    // returning here leaves cartList and the adapter as they were.
                    JSONArray result = mTools.resultList(response);
                    if (result == null) {
                        return;
                    }
                    // Clearing comes only after a successful reply, so reopening the cart replaces
                    // the rows instead of stacking a second copy.
                    cartList.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = result.getJSONObject(i);
                        CartData cartData = new CartData();
                        cartData.setTitle(item.getString("title"));
                        cartData.setCover(item.getString("cover"));
                        cartData.setPrice(item.getString("price"));
                        cartData.setNumber(item.getString("number"));
                        cartList.add(cartData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cartAdapter.notifyDataSetChanged();
            }
        }, mTools.loginParams());
    }
}
