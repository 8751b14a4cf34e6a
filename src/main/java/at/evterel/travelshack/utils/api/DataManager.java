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
import at.evterel.travelshack.model2.Article;
import at.evterel.travelshack.model2.Beverage;
import at.evterel.travelshack.model2.Meal;
import at.evterel.travelshack.model2.Ticket;
import at.evterel.travelshack.model2.Voucher;

import java.io.File;
import java.util.ArrayList;

/**
 * Process-wide entry point for loading data. Each load method lazily creates its request object
 * once and reuses it; the matching getter reads that object's latest result.
 */
public class DataManager {

    private static DataManager instance = null;

    /**
     * Bitmap memory cache sized in kilobytes; it exists only after init().
     */
    private LruCache<String, Bitmap> bitmapCache;

    private AppApplication application = null;
    private MenuLoader categoryLoader = null;
    private NewsLoader newsLoader = null;
    private CardVoucherCategoriesRequest voucherLoader = null;
    private PointCardsLoader pointCardLoader = null;
    private VouchersRequest galleryLoader = null;
    private RedeemVoucherRequest infoLoader = null;
    private RedeemStampRequest contactFormLoader = null;
    private LocationsLoader beverageLoader = null;
    private GalleriesRequest locationLoader = null;
    private PointCardsByCategoryLoader birthdayLoader = null;
    private VouchersByCategoryRequest teamLoader = null;
    private MealCategoriesLoader mealCategoriesLoader = null;
    private MealsLoader mealsLoader = null;
    private BeverageCategoriesRequest votingLoader = null;
    private BeveragesRequest eventLoader = null;
    private DownloadRequest fileLoader = null;
    private ImprintRequest settingsLoader = null;
    private TosRequest drinksLoader = null;
    private TipsAndTricksRequest productLoader = null;
    /**
     * Shared by loadContactForm and loadPointCards, so both go through the same FeedbackRequest
     * instance.
     */
    private FeedbackRequest sessionLoader = null;
    private ReservationRequest orderLoader = null;
    private PoiCategoriesLoader profileLoader = null;
    private PoisLoader shopLoader = null;
    private LoginRequest logoutLoader = null;
    private RegisterRequest pushLoader = null;
    private ForgotPasswordRequest couponLoader = null;
    private ResetPasswordRequest feedbackLoader = null;
    private EmployeesLoader employeeLoader = null;
    private VoteRequest surveyLoader = null;
    private HallOfFameRequest mealLoader = null;
    private BirthdayRequest menuLoader = null;
    private UpdateUserRequest imageLoader = null;
    private ChangeEmailTokenRequest pageLoader = null;
    private ChangeEmailRequest cacheLoader = null;
    private ChangePasswordRequest fileCacheLoader = null;

    private DataManager() {}

    /**
     * Double-checked lock, so only one instance is created even when first called from several
     * threads at once.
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
     * Like every load method here, this does nothing until init() has set the application.
     */
    public void loadSettings() {
        if (this.application != null) {
            if (this.settingsLoader == null) {
                this.settingsLoader = new ImprintRequest(application);
            }
            this.settingsLoader.loadImprint();
        }
    }

    /**
     * Returns null if loadSettings never ran with an initialized application. The list getters
     * below return an empty list in that case instead.
     */
    public ImprintResponse getSettings() {
        if (this.settingsLoader != null)
            return this.settingsLoader.getImprint();
        else
            return null;
    }

    public void loadMeals() {
        if (this.application != null) {
            if (this.drinksLoader == null) {
                this.drinksLoader = new TosRequest(application);
            }
            this.drinksLoader.loadTos();
        }
    }

    public TermsResponse getMeals() {
        if (this.drinksLoader != null)
            return this.drinksLoader.getTos();
        else
            return null;
    }

    public void loadProducts() {
        if (this.application != null) {
            if (this.productLoader == null) {
                this.productLoader = new TipsAndTricksRequest(application);
            }
            this.productLoader.fetchTipsAndTricks();
        }
    }

    public ArrayList<InfoPage> getProducts() {
        if (this.productLoader != null)
            return this.productLoader.getTipsAndTricks();
        else
            return new ArrayList<>();
    }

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

    public void loadMenus() {
        if (this.application != null) {
            if (this.mealLoader == null) {
                this.mealLoader = new HallOfFameRequest(application);
            }
            this.mealLoader.loadHallOfFame();
        }
    }

    public void loadInfo() {
        if (this.application != null) {
            if (this.menuLoader == null) {
                this.menuLoader = new BirthdayRequest(application);
            }
            this.menuLoader.loadBirthday();
        }
    }

    /**
     * Must be called once, with the application, before any load method has an effect.
     */
    public void init(AppApplication app) {
        // One eighth of the maximum heap, measured in kilobytes
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;

        this.application = app;
        this.bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            protected int sizeInKb(String key, Bitmap bitmap) {
                // Reports the entry size in KB, the same unit as cacheSize, so the limit and the
                // entry sizes compare directly.
                return bitmap.getByteCount() / 1024;
            }
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return this.sizeInKb(key, bitmap);
            }
        };
    }

    public void loadShop(String categoryId) {
        if (this.application != null) {
            if (this.birthdayLoader == null) {
                this.birthdayLoader = new PointCardsByCategoryLoader(application);
            }
            this.birthdayLoader.fetchPointCardsByCategory(categoryId);
        }
    }

    public void loadFile(String url, File tempfile) {
        if (this.application != null) {
            if (this.fileLoader == null) {
                this.fileLoader = new DownloadRequest(application);
            }
            this.fileLoader.downloadFile(url, tempfile);
        }
    }

    public void loadImage(String from, String name) {
        if (this.application != null) {
            if (this.contactFormLoader == null) {
                this.contactFormLoader = new RedeemStampRequest(application);
            }
            this.contactFormLoader.redeemStamp(from, name);
        }
    }

    public void loadPage(String key, String itemId, String address) {
        if (this.application != null) {
            if (this.infoLoader == null) {
                this.infoLoader = new RedeemVoucherRequest(application);
            }
            this.infoLoader.redeemVoucher(key, itemId, address);
        }
    }

    public void loadVoting(String lastName, String firstName, String name, String address, String from) {
        if (this.application != null) {
            if (this.pushLoader == null) {
                this.pushLoader = new RegisterRequest(application);
            }
            this.pushLoader.register(lastName, firstName, name, address, from);
        }
    }

    public void loadEvent(String date, String name, String key, String address, String from, String lastName, String firstName, String display) {
        if (this.application != null) {
            if (this.orderLoader == null) {
                this.orderLoader = new ReservationRequest(application);
            }
            this.orderLoader.submitReservation(date, name, key, address, from, lastName, firstName, display);
        }
    }

    public void loadContactForm(String name, String from, String address, boolean to, String email, String lastName) {
        if (this.application != null) {
            if (this.sessionLoader == null) {
                this.sessionLoader = new FeedbackRequest(application);
            }
            this.sessionLoader.submitFeedbackWithCall(name, from, email, address, to, lastName);
        }
    }

    public void loadCategories() {
        if (this.application != null) {
            if (this.categoryLoader == null) {
                this.categoryLoader = new MenuLoader(application);
            }
            this.categoryLoader.requestFromServer();
        }
    }

    public void loadBirthdays(String from) {
        if (this.application != null) {
            if (this.teamLoader == null) {
                this.teamLoader = new VouchersByCategoryRequest(application);
            }
            this.teamLoader.fetchVouchersByCategory(from);
        }
    }

    public void loadVouchers(String from, String address) {
        if (this.application != null) {
            if (this.logoutLoader == null) {
                this.logoutLoader = new LoginRequest(application);
            }
            this.logoutLoader.login(from, address);
        }
    }

    public void loadPointCards(String from, String key, String name) {
        if (this.application != null) {
            if (this.sessionLoader == null) {
                this.sessionLoader = new FeedbackRequest(application);
            }
            this.sessionLoader.submitFeedback(from, key, name);
        }
    }

    public MenuConfig getCategories() {
        if (this.categoryLoader != null)
            return this.categoryLoader.getMenu();
        else
            return null;
    }

    public void loadTeam(String address) {
        if (this.application != null) {
            if (this.couponLoader == null) {
                this.couponLoader = new ForgotPasswordRequest(application);
            }
            this.couponLoader.requestPasswordReset(address);
        }
    }

    public void loadBeverages(String from, String firstName) {
        if (this.application != null) {
            if (this.imageLoader == null) {
                this.imageLoader = new UpdateUserRequest(application);
            }
            this.imageLoader.updateUser(from, firstName);
        }
    }

    public void loadGalleries(String to, String index, String show) {
        if (this.application != null) {
            if (this.feedbackLoader == null) {
                this.feedbackLoader = new ResetPasswordRequest(application);
            }
            this.feedbackLoader.resetPassword(to, index, show);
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

    public void loadProfile(String id) {
        if (this.application != null) {
            if (this.surveyLoader == null) {
                this.surveyLoader = new VoteRequest(application);
            }
            this.surveyLoader.voteForEmployee(id);
        }
    }

    public void loadLocation(String id, String display) {
        if (this.application != null) {
            if (this.cacheLoader == null) {
                this.cacheLoader = new ChangeEmailRequest(application);
            }
            this.cacheLoader.changeEmail(id, display);
        }
    }

    public ArrayList<NewsItem> getNews() {
        if (this.newsLoader != null)
            return this.newsLoader.getNews();
        else
            return new ArrayList<>();
    }

    public void loadSession(String address) {
        if (this.application != null) {
            if (this.pageLoader == null) {
                this.pageLoader = new ChangeEmailTokenRequest(application);
            }
            this.pageLoader.requestEmailChangeToken(address);
        }
    }

    public void loadInfoPage(String file, String path) {
        if (this.application != null) {
            if (this.fileCacheLoader == null) {
                this.fileCacheLoader = new ChangePasswordRequest(application);
            }
            this.fileCacheLoader.changePassword(file, path);
        }
    }

    public void loadVouchers() {
        if (this.application != null) {
            if (this.voucherLoader == null) {
                this.voucherLoader = new CardVoucherCategoriesRequest(application);
            }
            this.voucherLoader.loadCardVoucherCategories();
        }
    }

    public ArrayList<Ticket> getVouchers() {
        if (this.voucherLoader != null)
            return this.voucherLoader.getCardVoucherCategories();
        else
            return new ArrayList<>();
    }

    public boolean isVouchersLoaded() {
        if (this.voucherLoader != null)
            return this.voucherLoader.isShowCardVoucherCategories();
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

    public ArrayList<Article> getPointCards() {
        if (this.pointCardLoader != null)
            return this.pointCardLoader.getPointCards();
        else
            return new ArrayList<>();
    }

    public void loadGalleries() {
        if (this.application != null) {
            if (this.galleryLoader == null) {
                this.galleryLoader = new VouchersRequest(application);
            }
            this.galleryLoader.fetchVouchers();
        }
    }

    public ArrayList<Voucher> getGalleries() {
        if (this.galleryLoader != null)
            return this.galleryLoader.getVouchers();
        else
            return new ArrayList<>();
    }

    public void loadBeverages() {
        if (this.application != null) {
            if (this.beverageLoader == null) {
                this.beverageLoader = new LocationsLoader(application);
            }
            this.beverageLoader.requestFromServer();
        }
    }

    public ArrayList<VenueDetail> getBeverages() {
        if (this.beverageLoader != null)
            return this.beverageLoader.getLocations();
        else
            return new ArrayList<>();
    }

    public void loadLocations() {
        if (this.application != null) {
            if (this.locationLoader == null) {
                this.locationLoader = new GalleriesRequest(application);
            }
            this.locationLoader.loadGalleries();
        }
    }

    public ArrayList<MediaArticle> getLocations() {
        if (this.locationLoader != null)
            return this.locationLoader.getGalleries();
        else
            return new ArrayList<>();
    }

    public ArrayList<Article> getBirthdays() {
        if (this.birthdayLoader != null)
            return this.birthdayLoader.getPointCards();
        else
            return new ArrayList<>();
    }

    public ArrayList<Voucher> getTeamMembers() {
        if (this.teamLoader != null)
            return this.teamLoader.getVouchers();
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

    public ArrayList<Ticket> getMealCategories() {
        if (this.mealCategoriesLoader != null)
            return this.mealCategoriesLoader.getItems();
        else
            return new ArrayList<>();
    }

    public void loadMeals2() {
        if (this.application != null) {
            if (this.mealsLoader == null) {
                this.mealsLoader = new MealsLoader(application);
            }
            this.mealsLoader.requestData();
        }
    }

    public ArrayList<Meal> getMealItems() {
        if (this.mealsLoader != null)
            return this.mealsLoader.getItems();
        else
            return new ArrayList<>();
    }

    public void loadVoting() {
        if (this.application != null) {
            if (this.votingLoader == null) {
                this.votingLoader = new BeverageCategoriesRequest(application);
            }
            this.votingLoader.loadBeverageCategories();
        }
    }

    public ArrayList<Ticket> getVotingItems() {
        if (this.votingLoader != null)
            return this.votingLoader.getCategories();
        else
            return new ArrayList<>();
    }

    public void loadEmployeesList() {
        if (this.application != null) {
            if (this.eventLoader == null) {
                this.eventLoader = new BeveragesRequest(application);
            }
            this.eventLoader.loadBeverages();
        }
    }

    public ArrayList<Beverage> getEmployeesList() {
        if (this.eventLoader != null)
            return this.eventLoader.getBeverages();
        else
            return new ArrayList<>();
    }

}
