/*
 * A process-wide singleton in front of the app's server requests. Each load or action method
 * lazily creates one request object for its endpoint and reuses it on later calls, and each getter
 * reads back what that object currently holds. init must run first: every load and action method
 * does nothing while application is null, and request objects are built with the application set
 * at that time. Getters never start a load. Before their request object exists they return null
 * for the imprint, terms and menu, false for the category flag, and a new empty list otherwise.
 */
package at.evterel.travelshack.utils.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import at.evterel.travelshack.AppApplication;
import at.evterel.travelshack.model.ImprintResponse;
import at.evterel.travelshack.model.InfoPage;
import at.evterel.travelshack.model.NewsItem;
import at.evterel.travelshack.model.MediaArticle;
import at.evterel.travelshack.model.MenuConfig;
import at.evterel.travelshack.model.TermsResponse;
import at.evterel.travelshack.model.VenueDetail;
import at.evterel.travelshack.model.VotableItem;
import at.evterel.travelshack.model2.PointCard;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.model2.Category;
import at.evterel.travelshack.model2.Voucher;

import java.io.File;
import java.util.ArrayList;

public class DataManager {

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static DataManager instance = null;

    /**
     * A bitmap cache bounded in kilobytes. It is null until init runs, and each init call replaces
     * it with an empty one.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Null until init. Every load and action method checks it and silently returns while it is
     * null, so calls made before init are dropped, not queued.
     */
    private AppApplication application = null;
    /**
     * Each request field from here down is null until its first load or action call creates it,
     * and then holds that one object. Repeated calls go through the same instance, and getters
     * read its latest result.
     */
    private MenuLoader menuLoader = null;
    private NewsLoader newsLoader = null;
    private CardVoucherCategoriesRequest cardVoucherCategoriesRequest = null;
    private PointCardsLoader pointCardLoader = null;
    private VouchersRequest vouchersRequest = null;
    private RedeemVoucherRequest redeemVoucherRequest = null;
    private RedeemStampRequest redeemStampRequest = null;
    private LocationsLoader locationsLoader = null;
    private GalleriesRequest galleriesRequest = null;
    private PointCardsByCategoryLoader pointCardsByCategoryLoader = null;
    private VouchersByCategoryRequest vouchersByCategoryRequest = null;
    private MealCategoriesLoader mealCategoriesLoader = null;
    private MealsLoader mealsLoader = null;
    private BeverageCategoriesRequest beverageCategoriesRequest = null;
    private BeveragesRequest beveragesRequest = null;
    private DownloadRequest fileLoader = null;
    private ImprintRequest imprintRequest = null;
    private TosRequest tosRequest = null;
    private TipsAndTricksRequest tipsAndTricksRequest = null;
    /**
     * Shared by submitFeedbackWithCall and submitFeedback, so both go through the same FeedbackRequest
     * instance.
     */
    private FeedbackRequest feedbackRequest = null;
    private ReservationRequest reservationRequest = null;
    private PoiCategoriesLoader poiCategoriesLoader = null;
    private PoisLoader poisLoader = null;
    private LoginRequest loginRequest = null;
    private RegisterRequest registerRequest = null;
    private ForgotPasswordRequest forgotPasswordRequest = null;
    private ResetPasswordRequest resetPasswordRequest = null;
    private EmployeesLoader employeeLoader = null;
    private VoteRequest voteRequest = null;
    private HallOfFameRequest hallOfFameRequest = null;
    private BirthdayRequest birthdayRequest = null;
    private UpdateUserRequest updateUserRequest = null;
    private ChangeEmailTokenRequest changeEmailTokenRequest = null;
    private ChangeEmailRequest changeEmailRequest = null;
    private ChangePasswordRequest changePasswordRequest = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private DataManager() {}

    /**
     * Double-checked creation. The outer check skips locking once the instance exists. The inner
     * check, inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static DataManager getInstance() {
        if (DataManager.instance == null) {
            synchronized (DataManager.class) {
                if (DataManager.instance == null) {
                    DataManager.instance = new DataManager();
                }
            }
        }
        return DataManager.instance;
    }

    /**
     * Shows the pattern shared by every load and action method: skip when init hasn't run, create
     * the request object on first use, then start the request through it. What it fetches is read
     * later through the matching getter.
     */
    public void loadImprint() {
        if (this.application != null) {
            if (this.imprintRequest == null) {
                this.imprintRequest = new ImprintRequest(application);
            }
            this.imprintRequest.loadImprint();
        }
    }

    /**
     * Returns null if loadImprint never ran with an initialized application. The list getters
     * below return an empty list in that case instead.
     */
    public ImprintResponse getImprint() {
        if (this.imprintRequest != null)
            return this.imprintRequest.getImprint();
        else
            return null;
    }

    public void loadTos() {
        if (this.application != null) {
            if (this.tosRequest == null) {
                this.tosRequest = new TosRequest(application);
            }
            this.tosRequest.loadTos();
        }
    }

    /**
     * Like getImprint, this returns null until loadTos has run after init.
     */
    public TermsResponse getTos() {
        if (this.tosRequest != null)
            return this.tosRequest.getTos();
        else
            return null;
    }

    public void loadTipsAndTricks() {
        if (this.application != null) {
            if (this.tipsAndTricksRequest == null) {
                this.tipsAndTricksRequest = new TipsAndTricksRequest(application);
            }
            this.tipsAndTricksRequest.fetchTipsAndTricks();
        }
    }

    /**
     * When no request exists, each call returns a fresh empty list, so adding to it changes
     * nothing stored here.
     */
    public ArrayList<InfoPage> getTipsAndTricks() {
        if (this.tipsAndTricksRequest != null)
            return this.tipsAndTricksRequest.getTipsAndTricks();
        else
            return new ArrayList<>();
    }

    /**
     * EmployeesLoader parses the reply on its own thread and posts an EmployeesPayload event;
     * after that, getEmployees sees the new list.
     */
    public void loadEmployees() {
        if (this.application != null) {
            if (this.employeeLoader == null) {
                this.employeeLoader = new EmployeesLoader(application);
            }
            this.employeeLoader.requestData();
        }
    }

    public ArrayList<VotableItem> getEmployees() {
        // read under the loader's lock, as its parse fills the field's new list
        if (this.employeeLoader != null)
            synchronized (this.employeeLoader) {
                return this.employeeLoader.employees;
            }
        else
            return new ArrayList<>();
    }

    public void loadHallOfFame() {
        if (this.application != null) {
            if (this.hallOfFameRequest == null) {
                this.hallOfFameRequest = new HallOfFameRequest(application);
            }
            this.hallOfFameRequest.loadHallOfFame();
        }
    }

    public void loadBirthday() {
        if (this.application != null) {
            if (this.birthdayRequest == null) {
                this.birthdayRequest = new BirthdayRequest(application);
            }
            this.birthdayRequest.loadBirthday();
        }
    }

    /**
     * Stores the application used by every later request and sets up the bitmap cache. Calling it
     * again replaces both, but request objects already created keep the application they were
     * built with.
     */
    public void init(AppApplication app) {
        // One eighth of the maximum heap, measured in kilobytes
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        this.application = app;
        // Capacity is cacheSize in kilobytes, so sizeOf must report each entry in kilobytes too.
        // For a 256 MB maximum heap: 262144 KB / 8 = 32768 KB.
        this.bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            // Uses integer division. A 4194304-byte bitmap counts as 4096, while a bitmap under
            // 1024 bytes counts as 0 and adds nothing to the total.
            protected int sizeInKb(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return this.sizeInKb(key, bitmap);
            }
        };
    }

    public void loadPointCardsByCategory(String categoryId) {
        if (this.application != null) {
            if (this.pointCardsByCategoryLoader == null) {
                this.pointCardsByCategoryLoader = new PointCardsByCategoryLoader(application);
            }
            this.pointCardsByCategoryLoader.fetchPointCardsByCategory(categoryId);
        }
    }

    /**
     * Every download goes through one shared DownloadRequest; url and tempfile are passed on
     * unchanged.
     */
    public void loadFile(String url, File tempfile) {
        if (this.application != null) {
            if (this.fileLoader == null) {
                this.fileLoader = new DownloadRequest(application);
            }
            this.fileLoader.downloadFile(url, tempfile);
        }
    }

    /**
     * Stamps and vouchers are redeemed through separate request objects. Each takes the scanned
     * qrCode along with the item id.
     */
    public void redeemStamp(String pointCardId, String qrCode) {
        if (this.application != null) {
            if (this.redeemStampRequest == null) {
                this.redeemStampRequest = new RedeemStampRequest(application);
            }
            this.redeemStampRequest.redeemStamp(pointCardId, qrCode);
        }
    }

    public void redeemVoucher(String voucherId, String qrCode, String type) {
        if (this.application != null) {
            if (this.redeemVoucherRequest == null) {
                this.redeemVoucherRequest = new RedeemVoucherRequest(application);
            }
            this.redeemVoucherRequest.redeemVoucher(voucherId, qrCode, type);
        }
    }

    /**
     * Registration, login and the password, email and profile calls below each have their own
     * request object and no getter in this class.
     */
    public void register(String firstName, String lastName, String email, String password, String birthday) {
        if (this.application != null) {
            if (this.registerRequest == null) {
                this.registerRequest = new RegisterRequest(application);
            }
            this.registerRequest.register(firstName, lastName, email, password, birthday);
        }
    }

    public void submitReservation(String firstName, String lastName, String email, String phone, String pax, String date, String time, String message) {
        if (this.application != null) {
            if (this.reservationRequest == null) {
                this.reservationRequest = new ReservationRequest(application);
            }
            this.reservationRequest.submitReservation(firstName, lastName, email, phone, pax, date, time, message);
        }
    }

    /**
     * Shares feedbackRequest with submitFeedback.
     */
    public void submitFeedbackWithCall(String name, String email, String message, boolean call, String phone, String locationId) {
        if (this.application != null) {
            if (this.feedbackRequest == null) {
                this.feedbackRequest = new FeedbackRequest(application);
            }
            // FeedbackRequest.submitFeedbackWithCall takes phone before message and call, so the
            // arguments are reordered here. Keep this mapping in step if either signature changes.
            this.feedbackRequest.submitFeedbackWithCall(name, email, phone, message, call, locationId);
        }
    }

    public void loadMenu() {
        if (this.application != null) {
            if (this.menuLoader == null) {
                this.menuLoader = new MenuLoader(application);
            }
            this.menuLoader.requestFromServer();
        }
    }

    /**
     * Only the latest category's results are kept: every call reuses one request object, and
     * getVouchersByCategory takes no category id.
     */
    public void loadVouchersByCategory(String categoryId) {
        if (this.application != null) {
            if (this.vouchersByCategoryRequest == null) {
                this.vouchersByCategoryRequest = new VouchersByCategoryRequest(application);
            }
            this.vouchersByCategoryRequest.fetchVouchersByCategory(categoryId);
        }
    }

    public void login(String email, String password) {
        if (this.application != null) {
            if (this.loginRequest == null) {
                this.loginRequest = new LoginRequest(application);
            }
            this.loginRequest.login(email, password);
        }
    }

    public void submitFeedback(String name, String email, String message) {
        if (this.application != null) {
            if (this.feedbackRequest == null) {
                this.feedbackRequest = new FeedbackRequest(application);
            }
            this.feedbackRequest.submitFeedback(name, email, message);
        }
    }

    /**
     * Null until loadMenu has run after init; after that, whatever MenuLoader holds.
     */
    public MenuConfig getMenu() {
        if (this.menuLoader != null)
            return this.menuLoader.getMenu();
        else
            return null;
    }

    public void requestPasswordReset(String email) {
        if (this.application != null) {
            if (this.forgotPasswordRequest == null) {
                this.forgotPasswordRequest = new ForgotPasswordRequest(application);
            }
            this.forgotPasswordRequest.requestPasswordReset(email);
        }
    }

    public void updateUser(String firstName, String lastName) {
        if (this.application != null) {
            if (this.updateUserRequest == null) {
                this.updateUserRequest = new UpdateUserRequest(application);
            }
            this.updateUserRequest.updateUser(firstName, lastName);
        }
    }

    public void resetPassword(String token, String email, String newPassword) {
        if (this.application != null) {
            if (this.resetPasswordRequest == null) {
                this.resetPasswordRequest = new ResetPasswordRequest(application);
            }
            this.resetPasswordRequest.resetPassword(token, email, newPassword);
        }
    }

    public void loadNews() {
        if (this.application != null) {
            if (this.newsLoader == null) {
                this.newsLoader = new NewsLoader(application);
            }
            this.newsLoader.requestFromServer();
        }
    }

    public void voteForEmployee(String employeeId) {
        if (this.application != null) {
            if (this.voteRequest == null) {
                this.voteRequest = new VoteRequest(application);
            }
            this.voteRequest.voteForEmployee(employeeId);
        }
    }

    public void changeEmail(String token, String newEmail) {
        if (this.application != null) {
            if (this.changeEmailRequest == null) {
                this.changeEmailRequest = new ChangeEmailRequest(application);
            }
            this.changeEmailRequest.changeEmail(token, newEmail);
        }
    }

    /**
     * Before loadNews has run, this returns a fresh empty list, which looks the same as a reply
     * with no news.
     */
    public ArrayList<NewsItem> getNews() {
        if (this.newsLoader != null)
            return this.newsLoader.getNews();
        else
            return new ArrayList<>();
    }

    public void requestEmailChangeToken(String email) {
        if (this.application != null) {
            if (this.changeEmailTokenRequest == null) {
                this.changeEmailTokenRequest = new ChangeEmailTokenRequest(application);
            }
            this.changeEmailTokenRequest.requestEmailChangeToken(email);
        }
    }

    public void changePassword(String oldPassword, String newPassword) {
        if (this.application != null) {
            if (this.changePasswordRequest == null) {
                this.changePasswordRequest = new ChangePasswordRequest(application);
            }
            this.changePasswordRequest.changePassword(oldPassword, newPassword);
        }
    }

    public void loadCardVoucherCategories() {
        if (this.application != null) {
            if (this.cardVoucherCategoriesRequest == null) {
                this.cardVoucherCategoriesRequest = new CardVoucherCategoriesRequest(application);
            }
            this.cardVoucherCategoriesRequest.loadCardVoucherCategories();
        }
    }

    public ArrayList<Category> getCardVoucherCategories() {
        if (this.cardVoucherCategoriesRequest != null)
            return this.cardVoucherCategoriesRequest.getCardVoucherCategories();
        else
            return new ArrayList<>();
    }

    /**
     * Returns false until loadCardVoucherCategories has created its request object.
     */
    public boolean isShowCardVoucherCategories() {
        if (this.cardVoucherCategoriesRequest != null)
            return this.cardVoucherCategoriesRequest.isShowCardVoucherCategories();
        else
            return false;
    }

    public void loadPointCards() {
        if (this.application != null) {
            if (this.pointCardLoader == null) {
                this.pointCardLoader = new PointCardsLoader(application);
            }
            this.pointCardLoader.requestFromServer();
        }
    }

    /**
     * Reads from the PointCardsLoader, which is separate from the by-category loader behind
     * getPointCardsByCategory.
     */
    public ArrayList<PointCard> getPointCards() {
        if (this.pointCardLoader != null)
            return this.pointCardLoader.getPointCards();
        else
            return new ArrayList<>();
    }

    public void loadVouchers() {
        if (this.application != null) {
            if (this.vouchersRequest == null) {
                this.vouchersRequest = new VouchersRequest(application);
            }
            this.vouchersRequest.fetchVouchers();
        }
    }

    public ArrayList<Voucher> getVouchers() {
        if (this.vouchersRequest != null)
            return this.vouchersRequest.getVouchers();
        else
            return new ArrayList<>();
    }

    public void loadLocations() {
        if (this.application != null) {
            if (this.locationsLoader == null) {
                this.locationsLoader = new LocationsLoader(application);
            }
            this.locationsLoader.requestFromServer();
        }
    }

    public ArrayList<VenueDetail> getLocations() {
        if (this.locationsLoader != null)
            return this.locationsLoader.getLocations();
        else
            return new ArrayList<>();
    }

    public void loadGalleries() {
        if (this.application != null) {
            if (this.galleriesRequest == null) {
                this.galleriesRequest = new GalleriesRequest(application);
            }
            this.galleriesRequest.loadGalleries();
        }
    }

    public ArrayList<MediaArticle> getGalleries() {
        if (this.galleriesRequest != null)
            return this.galleriesRequest.getGalleries();
        else
            return new ArrayList<>();
    }

    /**
     * Returns the cards of whichever category loadPointCardsByCategory requested last. The result
     * does not say which category that was.
     */
    public ArrayList<PointCard> getPointCardsByCategory() {
        if (this.pointCardsByCategoryLoader != null)
            return this.pointCardsByCategoryLoader.getPointCards();
        else
            return new ArrayList<>();
    }

    public ArrayList<Voucher> getVouchersByCategory() {
        if (this.vouchersByCategoryRequest != null)
            return this.vouchersByCategoryRequest.getVouchers();
        else
            return new ArrayList<>();
    }

    public void loadMealCategories() {
        if (this.application != null) {
            if (this.mealCategoriesLoader == null) {
                this.mealCategoriesLoader = new MealCategoriesLoader(application);
            }
            this.mealCategoriesLoader.requestData();
        }
    }

    /**
     * MealCategoriesLoader.getItems locks the loader, so it waits for a parse in progress to
     * finish. The list it returns is not refilled later, because each reply builds a new list.
     */
    public ArrayList<Category> getMealCategories() {
        if (this.mealCategoriesLoader != null)
            return this.mealCategoriesLoader.getItems();
        else
            return new ArrayList<>();
    }

    public void loadMeals() {
        if (this.application != null) {
            if (this.mealsLoader == null) {
                this.mealsLoader = new MealsLoader(application);
            }
            this.mealsLoader.requestData();
        }
    }

    /**
     * Locks the same way as getMealCategories, through MealsLoader.getItems.
     */
    public ArrayList<Meal> getMeals() {
        if (this.mealsLoader != null)
            return this.mealsLoader.getItems();
        else
            return new ArrayList<>();
    }

    public void loadBeverageCategories() {
        if (this.application != null) {
            if (this.beverageCategoriesRequest == null) {
                this.beverageCategoriesRequest = new BeverageCategoriesRequest(application);
            }
            this.beverageCategoriesRequest.loadBeverageCategories();
        }
    }

    /**
     * Returns a fresh empty list until loadBeverageCategories has created its request object.
     */
    public ArrayList<Category> getBeverageCategories() {
        if (this.beverageCategoriesRequest != null)
            return this.beverageCategoriesRequest.getCategories();
        else
            return new ArrayList<>();
    }

    public void loadBeverages() {
        if (this.application != null) {
            if (this.beveragesRequest == null) {
                this.beveragesRequest = new BeveragesRequest(application);
            }
            this.beveragesRequest.loadBeverages();
        }
    }

    /**
     * Like getBeverageCategories, this returns a new empty list before loadBeverages has run after
     * init.
     */
    public ArrayList<Beverage> getBeverages() {
        if (this.beveragesRequest != null)
            return this.beveragesRequest.getBeverages();
        else
            return new ArrayList<>();
    }

}
