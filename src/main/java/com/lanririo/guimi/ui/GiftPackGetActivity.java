/*
 * Shows one gift pack or red packet and lets the user grab it. onCreate reads the intent, styles
 * the views and requests the pack details through GiftPackInfoHandler. That handler fills the
 * views, or opens GiftPackInfoActivity at once when the pack is already grabbed. A tap on the get
 * button spins it and, 500 ms later, sends the grab request through GetGiftPackHandler, whose
 * result either opens the info screen or rewrites the description. The flexibleScheme flag, set
 * once in onCreate, picks the endpoints, the JSON shape and which model field is filled for the
 * whole lifetime of the screen.
 */
package com.lanririo.guimi.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.FlexibleSchemeInfo;
import com.lanririo.guimi.vo.GiftPack;
import com.lanririo.guimi.vo.NicknameRemarkManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPackGetActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Read from the "id" extra and sent with every detail and grab request, then forwarded to the
     * info screen under a different key.
     */
    String giftPackId;
    int placeType;
    String placeId;
    /**
     * Set only in onCreate. Every later branch reads it to choose between the two endpoint pairs
     * and between giftPack and flexibleSchemeInfo.
     */
    boolean flexibleScheme;
    
    View contentLayout;
    View progressLayout;
    XAADraweeView avatarView;
    TextView nameText;
    TextView ruleText;
    TextView descText;
    Button getButton;
    TextView detailText;
    View closeButton;
    
    /**
     * Holds only the most recently started animator; it stays null until the first tap, which is
     * why stopAni checks for null.
     */
    ObjectAnimator rotationAnimator;
    
    /**
     * Filled only on the non-flexible path after a successful detail response. The get branch of
     * onClick reads it whenever flexibleScheme is false.
     */
    GiftPack giftPack;
    FlexibleSchemeInfo flexibleSchemeInfo;
    
    GiftProcessor giftProcessor;
    XAAProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_giftpack);
        
        contentLayout = findViewById(R.id.content);
        // The content stays hidden until a detail response decides what to show.
        contentLayout.setVisibility(View.GONE);
        progressLayout = findViewById(R.id.progress);
        avatarView = (XAADraweeView) findViewById(R.id.avatar);
        // The same 3 dp is used for corner radius, border width and padding, giving an evenly
        // framed avatar in the gift_pack_board colour.
        RoundingParams rp = RoundingParams.fromCornersRadius(Tools.dpToPx(this, 3.0F));
        rp.setBorder(getResources().getColor(R.color.gift_pack_board), Tools.dpToPx(this, 3.0F));
        rp.setPadding(Tools.dpToPx(this, 3.0F));
        rp.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        avatarView.getHierarchy().setRoundingParams(rp);
        nameText = (TextView) findViewById(R.id.name);
        ruleText = (TextView) findViewById(R.id.rule);
        descText = (TextView) findViewById(R.id.desc);
        getButton = (Button) findViewById(R.id.get);
        detailText = (TextView) findViewById(R.id.detail);
        closeButton = findViewById(R.id.close);
        getButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        
        progressDialog = new XAAProgressDialog(this);
        
        Intent intent = getIntent();
        // Without an intent the activity closes before any request is made.
        if (intent != null) {
            this.giftPackId = intent.getStringExtra("id");
            // When "place_type" is absent it defaults to 2. It is passed only to
            // grabRedPacket.
            this.placeType = intent.getIntExtra("place_type", 2);
            this.placeId = intent.getStringExtra("place_id");
            this.flexibleScheme = intent.getBooleanExtra("is_flexible_scheme", false);
            if (this.flexibleScheme) {
                getButton.setText("拆红包");
            }
        } else {
            finish();
            return;
        }
        
        giftProcessor = new GiftProcessor(this);
        // Flexible-scheme packs load their details from the group red-packet endpoint, and are
        // parsed into flexibleSchemeInfo instead of giftPack.
        if (!this.flexibleScheme) {
            giftProcessor.getRedPacketDetail(new GiftPackInfoHandler(this), AccountHandler.getInstance()
                    .getAccessToken(), giftPackId);
        } else {
            giftProcessor.getGroupRedPacketDetail(new GiftPackInfoHandler(this), AccountHandler.getInstance()
                .getAccessToken(), giftPackId);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get:
                // private gift packs without permission can only be viewed
                if (flexibleScheme || giftPack.type != GiftPack.TYPE_RED_PACKET_PRIVATE || giftPack.permission != GiftPack.PREMISSION_NO_GET) {
                    stopAni();
                    startAni();
                    // The grab request goes out 500 ms after the spin starts.
                    // GetGiftPackHandler.onFinish is what stops the spin afterwards.
                    getButton.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (!flexibleScheme) {
                                giftProcessor.grabRedPacket(new GetGiftPackHandler(GiftPackGetActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), giftPackId, placeType, placeId);
                            } else {
                                giftProcessor.grabGroupRedPacket(new GetGiftPackHandler(GiftPackGetActivity.this),
                                        AccountHandler.getInstance().getAccessToken(), giftPackId, placeId);
                            }
                        }
                    }, 500);
                } else {
                    goGiftPackInfo();
                }
                break;
            case R.id.detail:
                goGiftPackInfo();
                break;
            case R.id.close:
                finish();
                break;
        }
    }
    
    /**
     * Sends the id under "gift_pack_id" rather than the "id" key this screen received. It finishes
     * this screen so the info screen replaces it.
     */
    private void goGiftPackInfo() {
        Intent intent = new Intent(this, GiftPackInfoActivity.class);
        intent.putExtra("gift_pack_id", giftPackId);
        intent.putExtra("is_flexible_scheme", flexibleScheme);
        startActivity(intent);
        finish();
    }
    
    class GiftPackInfoHandler extends NativeJsonHttpResponseHandler {
        
        public GiftPackInfoHandler(Context context) {
            super(context);
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            
            try {
                // Any ret other than 0 goes to onFailure, which shows a toast and closes the
                // screen.
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.getJSONObject("result");
                    // The non-flexible response nests its payload one level deeper, under
                    // result.data. The flexible response uses result directly.
                    if (!flexibleScheme) {
                        result = result.getJSONObject("data");
                    }
                    if (!flexibleScheme) {
                        giftPack = GiftPack.parseJson(result);
                        // If parseJson returns null, no view changes and the progress layout stays
                        // on screen.
                        if (giftPack != null) {
                            avatarView.setImageURI(Uri.parse(giftPack.ownerAvatarUrl));
                            nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(giftPack.ownerAiaiNum,
                                    giftPack.ownerNickName));
                            descText.setText(giftPack.desc);
                            // A private pack without permission becomes view-only. The button
                            // label changes and the detail text explains why, and onClick then
                            // sends a tap on the button to the info screen instead of grabbing.
                            if (giftPack.type == GiftPack.TYPE_RED_PACKET_PRIVATE && giftPack.permission == GiftPack.PREMISSION_NO_GET) {
                                getButton.setText("查看");
                                detailText.setText(getString(R.string.private_gift_can_not_get));
                                progressLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                            } else {
                                // An already grabbed pack skips this screen entirely, and the
                                // content is never shown.
                                if (giftPack.isGrab) {
                                    goGiftPackInfo();
                                } else {
                                    progressLayout.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    // Here only exactly 0 counts as empty, while the flexible
                                    // branch below treats any count of 0 or less as empty.
                                    // INVISIBLE keeps the layout space of the hidden views.
                                    if (giftPack.leftCount == 0) {
                                        descText.setText(R.string.gift_pack_is_empty);
                                        getButton.setVisibility(View.INVISIBLE);
                                        ruleText.setVisibility(View.INVISIBLE);
                                    } else if(!giftPack.ownerAiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())){
                                        detailText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        flexibleSchemeInfo = FlexibleSchemeInfo.parse(result);
                        // The avatar URL is Define.downloadPicPathUrl followed by picId, with the
                        // common query parameters appended.
                        avatarView.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(
                            Define.downloadPicPathUrl + flexibleSchemeInfo.picId)));
                        nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(
                            flexibleSchemeInfo.aiaiNum, flexibleSchemeInfo.nickName));
                        descText.setText(flexibleSchemeInfo.content);
                        if (flexibleSchemeInfo.isGrab) {
                            goGiftPackInfo();
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            if (flexibleSchemeInfo.leftCount <= 0) {
                                descText.setText(R.string.gift_pack_is_empty);
                                getButton.setVisibility(View.INVISIBLE);
                                ruleText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, e, response);
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Unlike the grab handler, a failed detail load always ends this screen, because
            // without details there is nothing to show.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String msg = ErrorProcessor.getErrorMessage(GiftPackGetActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(GiftPackGetActivity.this, msg, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    class GetGiftPackHandler extends NativeJsonHttpResponseHandler {
        
        public GetGiftPackHandler(Context context) {
            super(context);
        }
        
        @Override
        public void onFinish() {
            super.onFinish();
            stopAni();
        }
        
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject result;
                    if(!flexibleScheme){
                        result = response.getJSONObject("result").getJSONObject("data");
                    }else{
                        result = response.getJSONObject("result");
                    }
                    // A grab_num above zero opens the info screen. Zero or less leaves the screen
                    // unchanged with the spin stopped.
                    if(result.getInt("grab_num") > 0){
                        goGiftPackInfo();
                    }
                } else {
                    // optInt yields 0 when "errorcode" is missing, which matches no branch below,
                    // so an unlisted code changes nothing and shows no toast.
                    int errorCode = response.optInt("errorcode");
                    // This code replaces the description and hides the get button and rule text.
                    // The flexible path uses its own literal text instead of the string resource.
                    if (80000034 == errorCode) {
                        if (!flexibleScheme) {
                            descText.setText(R.string.gift_pack_is_empty);
                        } else {
                            descText.setText("手慢了，红包抢光了");
                        }
                        getButton.setVisibility(View.INVISIBLE);
                        ruleText.setVisibility(View.INVISIBLE);
                    } else if (80000035 == errorCode) {
                        // This code opens the info screen just like a successful grab.
                        goGiftPackInfo();
                    } else if (80000038 == errorCode) {
                        descText.setText(R.string.get_gift_pack_timeout);
                        getButton.setVisibility(View.INVISIBLE);
                        ruleText.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(statusCode, headers, e, response);
            }
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // No finish here, so the pack stays on screen after a failed grab.
            String msg = ErrorProcessor.getErrorMessage(GiftPackGetActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(GiftPackGetActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void startAni() {
        // Each call builds a new animator and overwrites the field, so stopAni() can only stop the
        // latest one. A tap stops the earlier animator before a new one is started.
        rotationAnimator = ObjectAnimator.ofFloat(getButton, "rotationY", 0, 360).setDuration(1000);
        // One run lasts 1000 ms and 10 repeats make 11 runs, about 11 s. onAnimationEnd then
        // starts a fresh animator, so the spin continues until stopAni runs.
        rotationAnimator.setRepeatCount(10);
        rotationAnimator.start();
        // The listener is added after start(), but onAnimationEnd still reaches it because it
        // fires only when the animation ends.
        rotationAnimator.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {}
            
            @Override
            public void onAnimationRepeat(Animator animation) {}
            
            @Override
            public void onAnimationEnd(Animator animation) {
                startAni();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {}
        });
    }
    
    private void stopAni() {
        if (rotationAnimator != null && rotationAnimator.isStarted()) {
            // The listeners are removed before end() because end() fires onAnimationEnd, which
            // would otherwise call startAni and restart the spin.
            rotationAnimator.removeAllListeners();
            rotationAnimator.end();
        }
    }
    
}
