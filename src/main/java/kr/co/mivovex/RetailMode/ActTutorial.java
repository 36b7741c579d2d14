/*
 * Shows a retail demo spec card screen. It picks one of two colour themes, fills selling-point
 * texts, icons and up to three price pairs through TutorialHelper, and places the price boxes by
 * pixel position. The bottom buttons open a spec overlay, a promotion or the home screen, and a
 * disclaimer button opens another overlay. setPromotion runs once in onCreate and sets
 * promotionType; the extension button, the pager arrows and the inner adapter all branch on that
 * value, and the back key closes whichever overlay is visible. Image paths move from
 * promotionImageGetPaths into promotionImagePaths, which the pager adapter reads, and the activity
 * finishes itself in onStop.
 */
package kr.co.mivovex.RetailMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

// 튜토리얼 페이지
public class ActTutorial extends Activity {
//  스펙카드 타입
    static int lastSpecCardType = 0;
    /**
     * 0 selects theme A and 1 selects theme B. It is set once at the top of onCreate and drives
     * every colour, drawable and animation type chosen below.
     */
    int specCard_Type = 0;
    /**
     * Handed to TutorialHelper so it can fill the selling-point texts and the prices.
     */
    RetailModeApp mApp;
    RelativeLayout layoutAll;
    ImageView ivPrice;
    AniTitleBackground viewAniTitleBackground;
    ImageView ivUspIcon01;
    TextView tvUsp01;
    ImageView ivUspIcon02;
    TextView tvUsp02;
    ImageView ivUspIcon03;
    TextView tvUsp03;
    TextView tvPrice11;
    TextView tvPrice12;
    TextView tvPrice21;
    TextView tvPrice22;
    TextView tvPrice31;
    TextView tvPrice32;
    Button btnDisclaimer;
    FrameLayout layoutBottom;
    AniBackground viewAniBackground;
    View viewExtensionGap0;
    Button btnSpec;
    View viewExtensionGap1;
    View viewExtensionGap2;
    Button btnExtension;
    Button btnHome;
    View viewExtensionGap3;
    RelativeLayout layoutSpec;
    ImageView ivSpec;
    ImageView ivSpecClose;
    RelativeLayout layoutDisclaimer;
    ImageView ivDisclaimer;
    ImageView ivDisclaimerClose;
    RelativeLayout layoutExtension;
    ViewPager pager;
    ImageView ivExtensionClose;
    ImageView btnExtensionPrev;
    ImageView btnExtensionNext;
    RelativeLayout layoutExtensionMovie;
    VideoView vvExtensionMovie;
    ImageView ivExtensionMovieClose;
    /**
     * Pages the adapter shows. The list stays empty until the extension button copies
     * promotionImageGetPaths into it, so the pager has no pages before the first open.
     */
    ArrayList<String> promotionImagePaths = new ArrayList<String>();
    /**
     * Image files found by setPromotion. The list is filled only when promotionType becomes 2.
     */
    ArrayList<String> promotionImageGetPaths = new ArrayList<String>();
    PagerAdapterClass mPagerAdapterClass = null;
    Handler mHandler = new Handler();
    int promotionType = 0; // 0: none, 1:mp4, 2:images, 3:app
    /**
     * Both names are taken from the first two trimmed lines of promotion.txt. They are stored only
     * when both are non-empty, which is also when promotionType stays 3.
     */
    String promotionPackageName = null;
    String promotionActivityName = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		mApp = (RetailModeApp) getApplication();
	      // 인텐트의 타입을 받아서 스펙카드 타입 결정처리함. 없으면 직전 타입과 번갈아 사용.
        String type = getIntent().getStringExtra("type");
        // "B" gives 1 and "A" gives 0. Any other value, or no extra, flips the previous choice.
        // Because lastSpecCardType is static and starts at 0, the first untyped launch in a
        // process uses B, the next uses A, and so on.
        if ("B".equals(type)) {
            specCard_Type = 1;
        } else if ("A".equals(type)) {
            specCard_Type = 0;
        } else {
            if (lastSpecCardType==0) specCard_Type = 1;
            else                     specCard_Type = 0;
        }
        // The choice is recorded even when the type was given explicitly, so the next untyped
        // launch shows the other theme.
        lastSpecCardType = specCard_Type;
        layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
		ivPrice = (ImageView) findViewById(R.id.ivPrice);
		viewAniTitleBackground = (AniTitleBackground) findViewById(R.id.viewAniTitleBackground);
		ivUspIcon01 = (ImageView) findViewById(R.id.ivUspIcon01);
		tvUsp01 = (TextView) findViewById(R.id.tvUsp01);
		ivUspIcon02 = (ImageView) findViewById(R.id.ivUspIcon02);
		tvUsp02 = (TextView) findViewById(R.id.tvUsp02);
		ivUspIcon03 = (ImageView) findViewById(R.id.ivUspIcon03);
		tvUsp03 = (TextView) findViewById(R.id.tvUsp03);
		tvPrice11 = (TextView) findViewById(R.id.tvPrice11);
		tvPrice12 = (TextView) findViewById(R.id.tvPrice12);
        tvPrice21 = (TextView) findViewById(R.id.tvPrice21);
        tvPrice22 = (TextView) findViewById(R.id.tvPrice22);
        tvPrice31 = (TextView) findViewById(R.id.tvPrice31);
        tvPrice32 = (TextView) findViewById(R.id.tvPrice32);
        btnDisclaimer = (Button) findViewById(R.id.btnDisclaimer);
		layoutBottom = (FrameLayout) findViewById(R.id.layoutBottom);
		viewAniBackground = (AniBackground) findViewById(R.id.viewAniBackground);
		viewExtensionGap0 = findViewById(R.id.viewExtensionGap0);
		btnSpec = (Button) findViewById(R.id.btnSpec);
		viewExtensionGap1 = findViewById(R.id.viewExtensionGap1);
		viewExtensionGap2 = findViewById(R.id.viewExtensionGap2);
		btnExtension = (Button) findViewById(R.id.btnExtension);
		btnHome = (Button) findViewById(R.id.btnHome);
		viewExtensionGap3 = findViewById(R.id.viewExtensionGap3);
		layoutSpec = (RelativeLayout) findViewById(R.id.layoutSpec);
		ivSpec = (ImageView) findViewById(R.id.ivSpec);
		ivSpecClose = (ImageView) findViewById(R.id.ivSpecClose);
		layoutDisclaimer = (RelativeLayout) findViewById(R.id.layoutDisclaimer);
        ivDisclaimer = (ImageView) findViewById(R.id.ivDisclaimer);
        ivDisclaimerClose = (ImageView) findViewById(R.id.ivDisclaimerClose);
		layoutExtension = (RelativeLayout) findViewById(R.id.layoutExtension);
		pager = (ViewPager) findViewById(R.id.pager);
		ivExtensionClose = (ImageView) findViewById(R.id.ivExtensionClose);
		btnExtensionPrev = (ImageView) findViewById(R.id.btnExtensionPrev);
		btnExtensionNext = (ImageView) findViewById(R.id.btnExtensionNext);
		layoutExtensionMovie = (RelativeLayout) findViewById(R.id.layoutExtensionMovie);
		vvExtensionMovie = (VideoView) findViewById(R.id.vvExtensionMovie);
		ivExtensionMovieClose = (ImageView) findViewById(R.id.ivExtensionMovieClose);
		// The adapter starts with zero pages because promotionImagePaths is still empty.
		mPagerAdapterClass  = new PagerAdapterClass(getApplicationContext());
        pager.setAdapter(mPagerAdapterClass);
		// Opens the launcher home through ACTION_MAIN with CATEGORY_HOME. The NEW_TASK flag is set
		// on the intent, and any failure is shown as a toast with its message. Leaving the screen
		// triggers onStop, which finishes this activity.
		btnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(ActTutorial.this, "msg : "+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnSpec.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The button only opens the overlay. It is closed by ivSpecClose or by the back
				// key.
				if (layoutSpec.getVisibility() == View.GONE) layoutSpec.setVisibility(View.VISIBLE);
			}
		});
		btnDisclaimer.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                if (layoutDisclaimer.getVisibility() == View.GONE) layoutDisclaimer.setVisibility(View.VISIBLE);
            }
        });
		btnExtensionPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrows act only for image promotions, and the index never goes below the
                // first page. redrawExtensionButton then hides or shows each arrow for the new
                // position.
                if (promotionType == 2) {
                    if (pager.getCurrentItem() > 0) {
                        pager.setCurrentItem(pager.getCurrentItem()-1);
                        redrawExtensionButton();
                    }
                }
            }
        });
        btnExtensionNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promotionType == 2) {
                    // Example: with 3 images on page 1 the pager moves to page 2, the last index
                    // is cnt - 1 = 2, and the next arrow is hidden.
                    int cnt = mPagerAdapterClass.getCount();
                    if (pager.getCurrentItem() < cnt - 1) {
                        pager.setCurrentItem(pager.getCurrentItem()+1);
                        redrawExtensionButton();
                    }
                }
            }
        });
		btnExtension.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
                // For a video promotion, a tap while the movie layer is hidden shows it, sets the
                // file path again and starts playback. In every other case the movie layer is
                // hidden, and then the image pager or the external activity is opened for type 2
                // or type 3.
                if (promotionType == 1 && layoutExtensionMovie.getVisibility() == View.GONE) {
                    layoutExtensionMovie.setVisibility(View.VISIBLE);
                    setPromotionVideo();
                    vvExtensionMovie.start();
                } else {
                    layoutExtensionMovie.setVisibility(View.GONE);
                    if (promotionType == 2) {
                        if (layoutExtension.getVisibility() == View.GONE) {
                            layoutExtension.setVisibility(View.VISIBLE);
                            // A fresh copy is made each time the pager opens. notifyDataSetChanged
                            // makes the pager rebuild its pages, and the adapter's finishUpdate
                            // then redraws the arrows.
                            promotionImagePaths.clear();
                            promotionImagePaths.addAll(promotionImageGetPaths);
                            mPagerAdapterClass.notifyDataSetChanged();
                        }
                    }
                    if (promotionType == 3) {
                        try {
                            // Builds an explicit component from the names in promotion.txt. If no
                            // such activity exists, startActivity throws; the exception is caught
                            // and its message shown as a toast.
                            Intent intent = new Intent();
                            intent.setClassName(promotionPackageName,promotionActivityName);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ActTutorial.this, "msg : "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
			}
		});
        ivSpecClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (layoutSpec.getVisibility() == View.VISIBLE) {
                	layoutSpec.setVisibility(View.GONE);
                }
            }
        });
        ivDisclaimerClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (layoutDisclaimer.getVisibility() == View.VISIBLE) {
                	layoutDisclaimer.setVisibility(View.GONE);
                }
            }
        });
        ivExtensionClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (layoutExtension.getVisibility() == View.VISIBLE) {
                    layoutExtension.setVisibility(View.GONE);
                }
            }
        });
        ivExtensionMovieClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (layoutExtensionMovie.getVisibility() == View.VISIBLE) {
                	layoutExtensionMovie.setVisibility(View.GONE);
                    // stopPlayback drops the loaded video. This is why the extension button calls
                    // setPromotionVideo to set the path again before each start.
                    vvExtensionMovie.stopPlayback();
                }
            }
        });
// 스펙/프로모션 영역 밖터치방지
        layoutSpec.setClickable(true);
        layoutSpec.setFocusable(false);
        layoutSpec.setFocusableInTouchMode(false);
        layoutExtension.setClickable(true);
        layoutExtension.setFocusable(false);
        layoutExtension.setFocusableInTouchMode(false);
        layoutExtensionMovie.setClickable(true);
        layoutExtensionMovie.setFocusable(false);
        layoutExtension.setFocusableInTouchMode(false);
        layoutDisclaimer.setClickable(true);
        layoutDisclaimer.setFocusable(false);
        layoutDisclaimer.setFocusableInTouchMode(false);
        // These empty listeners consume taps on the overlay backgrounds so they never reach the
        // buttons underneath. As a result, tapping beside the picture does not close an overlay.
        layoutSpec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutExtensionMovie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutExtension.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutDisclaimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // Theme A uses opaque black gaps and bottom bar, white button labels and black
        // selling-point and price texts. Both themes use 0xcc000000, a semi-transparent black,
        // behind the overlays. The ivPrice image set here is replaced below whenever the price
        // count is between 0 and 3.
        if (specCard_Type == 0) {
            viewExtensionGap0.setBackgroundColor(0xff000000);
            viewExtensionGap1.setBackgroundColor(0xff000000);
            viewExtensionGap2.setBackgroundColor(0xff000000);
            viewExtensionGap3.setBackgroundColor(0xff000000);
            btnSpec.setBackgroundResource(R.drawable.btn_spec_a);
            btnExtension.setBackgroundResource(R.drawable.btn_extension_a);
            btnHome.setBackgroundResource(R.drawable.btn_home_a);
            btnSpec.setTextColor(0xffffffff);
            btnExtension.setTextColor(0xffffffff);
            btnHome.setTextColor(0xffffffff);
            tvUsp01.setTextColor(0xff000000);
            tvUsp02.setTextColor(0xff000000);
            tvUsp03.setTextColor(0xff000000);
            tvPrice11.setTextColor(0xff000000);
            tvPrice12.setTextColor(0xff000000);
            tvPrice21.setTextColor(0xff000000);
            tvPrice22.setTextColor(0xff000000);
            tvPrice31.setTextColor(0xff000000);
            tvPrice32.setTextColor(0xff000000);
            ivPrice.setImageResource(R.mipmap.usp_bg_a_03);
            layoutSpec.setBackgroundColor(0xcc000000);
            layoutDisclaimer.setBackgroundColor(0xcc000000);
            ivSpec.setImageResource(R.mipmap.spec_popup_a);
            ivDisclaimer.setImageResource(R.mipmap.disclaimer_a);
            layoutExtension.setBackgroundColor(0xcc000000);
            layoutBottom.setBackgroundColor(0xff000000);
            viewAniBackground.setType(0);
            viewAniTitleBackground.setType(0);
        } else {
            // Theme B uses light grey gaps and bottom bar, black button labels and white
            // selling-point and price texts.
            viewExtensionGap0.setBackgroundColor(0xffeeeeee);
            viewExtensionGap1.setBackgroundColor(0xffeeeeee);
            viewExtensionGap2.setBackgroundColor(0xffeeeeee);
            viewExtensionGap3.setBackgroundColor(0xffeeeeee);
            btnSpec.setBackgroundResource(R.drawable.btn_spec_b);
            btnExtension.setBackgroundResource(R.drawable.btn_extension_b);
            btnHome.setBackgroundResource(R.drawable.btn_home_b);
            btnSpec.setTextColor(0xff000000);
            btnExtension.setTextColor(0xff000000);
            btnHome.setTextColor(0xff000000);
            tvUsp01.setTextColor(0xffffffff);
            tvUsp02.setTextColor(0xffffffff);
            tvUsp03.setTextColor(0xffffffff);
            tvPrice11.setTextColor(0xffffffff);
            tvPrice12.setTextColor(0xffffffff);
            tvPrice21.setTextColor(0xffffffff);
            tvPrice22.setTextColor(0xffffffff);
            tvPrice31.setTextColor(0xffffffff);
            tvPrice32.setTextColor(0xffffffff);
            ivPrice.setImageResource(R.mipmap.usp_bg_b_03);
            layoutSpec.setBackgroundColor(0xcc000000);
            layoutDisclaimer.setBackgroundColor(0xcc000000);
            ivSpec.setImageResource(R.mipmap.spec_popup_b);
            ivDisclaimer.setImageResource(R.mipmap.disclaimer_b);
            layoutExtension.setBackgroundColor(0xcc000000);
            layoutBottom.setBackgroundColor(0xffeeeeee);
            viewAniBackground.setType(1);
            viewAniTitleBackground.setType(1);
        }
        btnSpec.setText(getResources().getString(R.string.str_btn_spec));
        btnExtension.setText(getResources().getString(R.string.str_btn_pro));
        btnHome.setText(getResources().getString(R.string.str_btn_home));
        // Each label starts 154 px below the top of its button at a fixed 34 px bold size.
        // setResizeWidth then shrinks the label if its text is wider than 260 px.
        btnSpec.setPadding(5, 154, 5, 0);
        btnExtension.setPadding(5, 154, 5, 0);
        btnHome.setPadding(5, 154, 5, 0);
        btnSpec.setTextSize(TypedValue.COMPLEX_UNIT_PX,34);
        btnExtension.setTextSize(TypedValue.COMPLEX_UNIT_PX,34);
        btnHome.setTextSize(TypedValue.COMPLEX_UNIT_PX,34);
        btnSpec.setTypeface(null, Typeface.BOLD);
        btnExtension.setTypeface(null, Typeface.BOLD);
        btnHome.setTypeface(null, Typeface.BOLD);
        setResizeWidth(btnSpec, getResources().getString(R.string.str_btn_spec), 34);
        setResizeWidth(btnExtension, getResources().getString(R.string.str_btn_pro), 34);
        setResizeWidth(btnHome, getResources().getString(R.string.str_btn_home), 34);
        // A spec image found by FileListHelper replaces the built-in theme image. An empty path
        // keeps the resource, and read or decode exceptions are swallowed.
        String specFile = FileListHelper.getRMSSpecFile2(this);
        if (!TextUtils.isEmpty(specFile)) {
            try {
                InputStream is = getContentResolver().openInputStream(Uri.fromFile(new File(specFile)));
                Bitmap b = BitmapFactory.decodeStream(is, null, null);
                is.close();
                ivSpec.setImageBitmap(b);
            } catch (Exception e1) {
            }
        }
        // The disclaimer image follows the same steps as the spec image above.
        String disclaimerFile = FileListHelper.getRMSDisclaimerFile2(this);
        if (!TextUtils.isEmpty(disclaimerFile)) {
            try {
                InputStream is = getContentResolver().openInputStream(Uri.fromFile(new File(disclaimerFile)));
                Bitmap b = BitmapFactory.decodeStream(is, null, null);
                is.close();
                ivDisclaimer.setImageBitmap(b);
            } catch (Exception e1) {
            }
        }
        // Fills the three selling-point texts and icons for the chosen theme.
        TutorialHelper.setTutorialInfo(this,tvUsp01,tvUsp02,tvUsp03,ivUspIcon01,ivUspIcon02,ivUspIcon03,mApp,specCard_Type);
        setPromotion();
		// setTutorialPrice must run before the setPriceBox calls below, because setPriceBox
		// measures the text already in each view to decide whether to shrink it.
		int priceCount = TutorialHelper.getTutorialPriceCount(this,mApp);
		TutorialHelper.setTutorialPrice(this,tvPrice11,tvPrice12,tvPrice21,tvPrice22,tvPrice31,tvPrice32,mApp);
		// A count of 0 is laid out like a count of 1. Every box is 210 x 66 px with its rows at y
		// = 93 and y = 159. The left edges are 435 for one price, 275 and 595 for two, and 115,
		// 435 and 755 for three, with a 320 px step. A count above 3 matches no branch, so the
		// theme's usp_bg_*_03 image set earlier and the layout's own visibility and positions stay
		// in place.
		if (priceCount == 1 || priceCount == 0) {
		    if (specCard_Type == 0) ivPrice.setImageResource(R.mipmap.usp_bg_a_01);
            else                    ivPrice.setImageResource(R.mipmap.usp_bg_b_01);
            {
                tvPrice11.setVisibility(View.VISIBLE);
                tvPrice12.setVisibility(View.VISIBLE);
                tvPrice21.setVisibility(View.GONE);
                tvPrice22.setVisibility(View.GONE);
                tvPrice31.setVisibility(View.GONE);
                tvPrice32.setVisibility(View.GONE);
                setPriceBox(tvPrice11, 435,93,210,66,58);
                setPriceBox(tvPrice12, 435,159,210,66,58);
            }
        }
        if (priceCount == 2) {
            if (specCard_Type == 0) ivPrice.setImageResource(R.mipmap.usp_bg_a_02);
            else                    ivPrice.setImageResource(R.mipmap.usp_bg_b_02);
            {
                tvPrice11.setVisibility(View.VISIBLE);
                tvPrice12.setVisibility(View.VISIBLE);
                tvPrice21.setVisibility(View.VISIBLE);
                tvPrice22.setVisibility(View.VISIBLE);
                tvPrice31.setVisibility(View.GONE);
                tvPrice32.setVisibility(View.GONE);
                setPriceBox(tvPrice11, 275,93,210,66,58);
                setPriceBox(tvPrice12, 275,159,210,66,58);
                setPriceBox(tvPrice21, 595,93,210,66,58);
                setPriceBox(tvPrice22, 595,159,210,66,58);
            }
        }
        if (priceCount == 3) {
            if (specCard_Type == 0) ivPrice.setImageResource(R.mipmap.usp_bg_a_03);
            else                    ivPrice.setImageResource(R.mipmap.usp_bg_b_03);
            {
                tvPrice11.setVisibility(View.VISIBLE);
                tvPrice12.setVisibility(View.VISIBLE);
                tvPrice21.setVisibility(View.VISIBLE);
                tvPrice22.setVisibility(View.VISIBLE);
                tvPrice31.setVisibility(View.VISIBLE);
                tvPrice32.setVisibility(View.VISIBLE);
                setPriceBox(tvPrice11, 115,93,210,66,58);
                setPriceBox(tvPrice12, 115,159,210,66,58);
                setPriceBox(tvPrice21, 435,93,210,66,58);
                setPriceBox(tvPrice22, 435,159,210,66,58);
                setPriceBox(tvPrice31, 755,93,210,66,58);
                setPriceBox(tvPrice32, 755,159,210,66,58);
            }
		}
	}

    // 버튼 글자가 260px 폭을 넘으면 글자 크기를 줄임
    private void setResizeWidth(Button btn, String str, int font_px) {
        // Measures str at font_px with a new Paint. If the measured width is over 260, the size is
        // scaled by 260 divided by that width. Example: a label 390 px wide at 34 px becomes 34 *
        // 260 / 390, about 22.7 px. The size never drops below 1 px, and a label of 260 px or less
        // keeps the 34 px set earlier.
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(font_px);
        paint.getTextBounds(str,0,str.length(),rect);
        if (rect.width() > 260) {
            float calcTextSize = font_px * (260f / rect.width());
            if (calcTextSize < 1f) calcTextSize = 1f;
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,calcTextSize);
        }
    }

    /**
     * Hides both arrows when there are 0 or 1 pages. Otherwise the previous arrow is hidden only
     * on the first page and the next arrow only on the last. It is called after arrow taps and
     * from the adapter's finishUpdate.
     */
    private void redrawExtensionButton() {
        int cnt = mPagerAdapterClass.getCount();
        if (cnt <= 1) {
            btnExtensionPrev.setVisibility(View.GONE);
            btnExtensionNext.setVisibility(View.GONE);
        } else {
            if (pager.getCurrentItem() > 0) btnExtensionPrev.setVisibility(View.VISIBLE);
            else                            btnExtensionPrev.setVisibility(View.GONE);
            if (pager.getCurrentItem() < cnt-1) btnExtensionNext.setVisibility(View.VISIBLE);
            else                                btnExtensionNext.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves promotion.mp4 through FileListHelper. When no file is found, the VideoView is left
     * as it was.
     */
    private void setPromotionVideo() {
        String extensionMovieFile = FileListHelper.getRMSExtensionFile2(ActTutorial.this, "promotion.mp4");
        if (!TextUtils.isEmpty(extensionMovieFile)) {
            vvExtensionMovie.setVideoPath(extensionMovieFile);
            vvExtensionMovie.setVisibility(View.VISIBLE);
        }
    }

    // 프로모션 종류 결정: 동영상 > 이미지 > 앱 실행(promotion.txt 의 패키지명/액티비티명) 순
    private void setPromotion() {
        // The type is reset first so the checks below set a priority. Each later source is used
        // only while the type is still 0, so video beats images and images beat the text file.
        promotionType = 0;
        String extensionMovieFile = FileListHelper.getRMSExtensionFile2(ActTutorial.this, "promotion.mp4");
        if (!TextUtils.isEmpty(extensionMovieFile)) {
            promotionType = 1;
            setPromotionVideo();
            // When the video ends, playback is stopped and both the video and its overlay are
            // hidden. The next tap on the extension button loads the path again.
            vvExtensionMovie.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    vvExtensionMovie.stopPlayback();
                    vvExtensionMovie.setVisibility(View.GONE);
                    layoutExtensionMovie.setVisibility(View.GONE);
                }
            });
        }
        ArrayList<String> extensionFiles = FileListHelper.getRMSExtensionImages2(ActTutorial.this);
        // A null or empty list means no image promotion. The paths are only stored here and are
        // not shown until the extension button is tapped.
        if (extensionFiles != null && extensionFiles.size() > 0) {
            if (promotionType == 0) {
                promotionType = 2;
                promotionImageGetPaths.clear();
                promotionImageGetPaths.addAll(extensionFiles);
            }
        }
        String extensionTextFile = FileListHelper.getRMSExtensionFile2(ActTutorial.this, "promotion.txt");
        if (!TextUtils.isEmpty(extensionTextFile)) {
            if (promotionType == 0) {
                promotionType = 3;
                String str_packageName = null;
                String str_activityName = null;
                try (BufferedReader br = new BufferedReader(new FileReader(extensionTextFile))) {
                    int i = 0;
                    while (true) {
                        String sBuffer = br.readLine();
                        if (sBuffer == null) break;
                        switch (i) {
                            case 0 : str_packageName = sBuffer.trim(); break;
                            case 1 : str_activityName = sBuffer.trim(); break;
                        }
                        if (++i >= 2) break;
                    }
                } catch (IOException e1) {
                }
                // Example: a file holding only a package line leaves the activity name null. The
                // type then returns to 0 and no promotion button is shown.
                if (TextUtils.isEmpty(str_packageName) || TextUtils.isEmpty(str_activityName)) {
                    promotionType = 0;
                } else {
                    promotionPackageName = str_packageName;
                    promotionActivityName = str_activityName;
                }
            }
        }
        // Gap widths are in pixels. With the promotion button the four gaps sum to 44 + 91 + 91 +
        // 44 = 270; without it they sum to 193 + 77 + 77 + 193 = 540, since one button fewer takes
        // up the row.
        if (promotionType > 0) {
            btnExtension.setVisibility(View.VISIBLE);
            viewExtensionGap0.setVisibility(View.VISIBLE);
            viewExtensionGap1.setVisibility(View.VISIBLE);
            viewExtensionGap2.setVisibility(View.VISIBLE);
            viewExtensionGap3.setVisibility(View.VISIBLE);
            viewExtensionGap0.getLayoutParams().width = 44;
            viewExtensionGap1.getLayoutParams().width = 91;
            viewExtensionGap2.getLayoutParams().width = 91;
            viewExtensionGap3.getLayoutParams().width = 44;
        } else {
            btnExtension.setVisibility(View.GONE);
            // All four gaps stay visible in both cases; only their widths change.
            viewExtensionGap0.setVisibility(View.VISIBLE);
            viewExtensionGap1.setVisibility(View.VISIBLE);
            viewExtensionGap2.setVisibility(View.VISIBLE);
            viewExtensionGap3.setVisibility(View.VISIBLE);
            viewExtensionGap0.getLayoutParams().width = 193;
            viewExtensionGap1.getLayoutParams().width = 77;
            viewExtensionGap2.getLayoutParams().width = 77;
            viewExtensionGap3.getLayoutParams().width = 193;
        }
    }

    /**
     * Position and size are applied only when the view's layout params are RelativeLayout params,
     * but the font size is always set. Example: text 280 px wide at 58 px in a 210 px box becomes
     * 58 * 210 / 280 = 43.5 px. The floor is 10 px, and empty text keeps fontSize.
     */
    private void setPriceBox(TextView tvPrice,int x,int y,int w,int h,int fontSize) {
        if (tvPrice.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvPrice.getLayoutParams();
            params.setMargins(x,y,0,0);
            params.width = w;
            params.height = h;
            tvPrice.setLayoutParams(params);
            tvPrice.requestLayout();
        }
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
        String txt = tvPrice.getText().toString();
        if (!TextUtils.isEmpty(txt)) {
            Paint paint = new Paint();
            Rect rect = new Rect();
            paint.setTextSize(fontSize);
            paint.getTextBounds(txt,0,txt.length(),rect);
            int maxWidth = rect.width();
            if (maxWidth > w) {
                float calcTextSize = fontSize * ((float) w / maxWidth);
                if (calcTextSize < 10f) calcTextSize = 10f;
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,calcTextSize);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time in a fixed order: spec, disclaimer, image pager, then
        // movie. The default back action runs only when none of these is visible.
        if (layoutSpec.getVisibility() == View.VISIBLE)
            layoutSpec.setVisibility(View.GONE);
        else if (layoutDisclaimer.getVisibility() == View.VISIBLE)
            layoutDisclaimer.setVisibility(View.GONE);
        else if (layoutExtension.getVisibility() == View.VISIBLE)
            layoutExtension.setVisibility(View.GONE);
        else if (layoutExtensionMovie.getVisibility() == View.VISIBLE) {
            layoutExtensionMovie.setVisibility(View.GONE);
            vvExtensionMovie.stopPlayback();
        }
        else super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The two animated backgrounds run only between onStart and onStop.
        viewAniBackground.start();
        viewAniTitleBackground.start();
        // A video whose overlay was open when the screen stopped is resumed.
        if (layoutExtensionMovie.getVisibility() == View.VISIBLE) {
            vvExtensionMovie.resume();
        }
        // A height above 0 means the pager has been laid out before. The refresh rebuilds the
        // pages so each one takes its minimum height from layoutAll again.
        if (pager.getHeight() > 0) {
            mPagerAdapterClass.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewAniBackground.stop();
        viewAniTitleBackground.stop();
        if (layoutExtensionMovie.getVisibility() == View.VISIBLE) {
            vvExtensionMovie.pause();
        }
        // The activity finishes whenever it stops, for example after the home button or a launched
        // promotion app. A later launch creates a new instance, which picks its theme from the
        // static lastSpecCardType.
        finish();
    }

    /**
     * Builds one page per path in promotionImagePaths. Each page inflates tutorial_promotion_item
     * and shows the decoded file in its ImageView inside a ScrollView.
     */
    private class PagerAdapterClass extends PagerAdapter {
        private LayoutInflater mInflater;

        public PagerAdapterClass(Context c){
            super();
            mInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            // Reads the outer list directly. Any change to that list must be followed by
            // notifyDataSetChanged, as the extension button does.
            return promotionImagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The page view itself is the key object that instantiateItem returns.
            return view ==  obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View v = mInflater.inflate(R.layout.tutorial_promotion_item, container, false);
            ScrollView view = (ScrollView) v.findViewById(R.id.scroll);
            RelativeLayout frame = (RelativeLayout) v.findViewById(R.id.frame);
            ImageView ivExtension = (ImageView) v.findViewById(R.id.ivExtension);
            try {
                // The frame is at least as tall as the whole screen layout. Any exception while
                // reading the file is swallowed, and the page is still added without its picture.
                frame.setMinimumHeight(layoutAll.getHeight());
                String filePath = promotionImagePaths.get(position);
                InputStream is = getContentResolver().openInputStream(Uri.fromFile(new File(filePath)));
                Bitmap b = BitmapFactory.decodeStream(is, null, null);
                is.close();
                ivExtension.setImageBitmap(b);
            } catch (Exception e) {
            }
            container.addView(v);
            // Returning the view lets isViewFromObject match it by identity.
            return v;
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // The pager calls finishUpdate after each update, including swipes and
            // notifyDataSetChanged. Redrawing here keeps the arrow visibility matched to the
            // current page.
            super.finishUpdate(container);
            redrawExtensionButton();
        }
    }
}
