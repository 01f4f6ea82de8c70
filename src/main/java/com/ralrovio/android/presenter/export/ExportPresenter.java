/*
 * Drives the export screen: it keeps a date range that starts as the last month up to now, loads
 * the transactions in that range, and tracks which of them are selected for export. export() sends
 * the selected set to the server, then a chain of background tasks downloads the generated PDF
 * (retrying a limited number of times), then the CSV, and finally opens a preview with both saved
 * paths and the zip link. Opening one transaction saves its detail locally before launching its
 * screen. exportTransactions is rebuilt on every load and edited by icon clicks, while doExport
 * and pdfAttempts carry state across the download retries.
 */
package com.ralrovio.android.presenter.export;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralrovio.android.R;
import com.ralrovio.android.model.network.OkHttpClientHelper;
import com.ralrovio.android.model.network.callback.BaseCallback;
import com.ralrovio.android.model.network.responses.DetailTransactionResponse;
import com.ralrovio.android.model.network.responses.TransactionListResponse;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.professional.export.ExportResponse;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.Module;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.export.DoExport;
import com.ralrovio.android.model.objects.export.ExportTransaction;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.utils.FileUtils;
import com.ralrovio.android.model.utils.TransactionsUtils;
import com.ralrovio.android.presenter.BasePresenter;
import com.ralrovio.android.view.dashboard.myactions.entries.EntriesUtils;
import com.ralrovio.android.view.dashboard.myactions.entries.MyActionEntry;
import com.ralrovio.android.view.dashboard.myactions.entries.TransactionActionEntry;
import com.ralrovio.android.view.export.IExportView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Presentation layer for the export screen
 */
public class ExportPresenter extends BasePresenter<IExportView, ExportState> {
    /**
     * Set while a detail request is in flight so repeated taps start no second request; cleared in
     * that request's hideProgressDialog callback.
     */
    private boolean detailLoading = false;
    /**
     * Shared by all instances; the same "dd-MM-yyyy" text is used both for the shown range and for
     * the request parameters.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private ArrayList<TransactionActionEntry> entries = new ArrayList<>();
    /**
     * Fetched once when the presenter is built and reused by every method below.
     */
    private User user = dataManager.getMainUser();
    /**
     * The id and type pairs sent by export(); filled by createEntries and then changed by
     * onIconClicked.
     */
    private ArrayList<ExportTransaction> exportTransactions = new ArrayList<>();
    /**
     * The latest export response, read again by each PDF retry and by the CSV and preview steps.
     */
    private DoExport doExport;
    private Date startDate;
    private Date endDate = new Date();
    /**
     * Created on the thread that builds the presenter and used to delay PDF retries.
     */
    private Handler handler = new Handler();
    /**
     * Number of PDF download attempts for the current export; export() resets it to zero.
     */
    private int pdfAttempts = 0;
    /**
     * Shared by both download tasks; every request and response passes through LoggingInterceptor.
     */
    private final OkHttpClient httpClient = OkHttpClientHelper.createOkHttpClient(
            true, Collections.<Interceptor>singletonList(new LoggingInterceptor()));

    public ExportPresenter(Context context) {
        super(context);
        // Starts the range one calendar month before now; when the month before has fewer days,
        // Calendar clamps the day, so the 31st becomes the last day of that shorter month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.MONTH, -1);
        startDate = new Date(calendar.getTimeInMillis());
        updateDateFrame();
    }

    /**
     * Returns false, and shows an error bar when a view is bound, if earlier requests for this
     * module and the user's home ems have failed; callers stop on false.
     */
    private boolean validateModule(Module module) {
        if (hasFailedRequestsForModule(module, user.getHomeEms())) {
            if (isViewBinded()) {
                String msg = getErrorString(module);
                view().showErrorBar(msg);
            }
            return false;
        }
        return true;
    }

    private void updateDateFrame() {
        // Produces the "start - end" text in dd-MM-yyyy form that the view shows as the time
        // frame.
        String startDateStr = dateFormat.format(startDate);
        String endDateStr = dateFormat.format(endDate);
        viewState.setDateFrame(startDateStr + " - " + endDateStr);
    }

    private void loadTransactions() {
        // Requests the transactions between the formatted start and end dates, with an empty first
        // argument; on success entries are fully replaced, not merged.
        restClient.getTransactionsFT(new BaseCallback<TransactionListResponse>() {
            @Override
            protected void onRequestSuccess(TransactionListResponse transactionsResponse) {
                List<Transaction> transactionList = transactionsResponse.getTransactionList();
                entries.clear();
                entries.addAll(createEntries(transactionList));
                // Comparing o2 to o1 sorts by date descending, so the newest entry comes first.
                Collections.sort(entries, new Comparator<MyActionEntry>() {
                    @Override
                    public int compare(MyActionEntry o1, MyActionEntry o2) {
                        // Change sign to reverse order
                        return o2.getDate().compareTo(o1.getDate());
                    }
                });

                // entries is updated even with no bound view, so the view gets the full sorted
                // list the next time setTransactions is called.
                if (isViewBinded()) {
                    view().setTransactions(entries);
                }
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
            }
        }, "", dateFormat.format(startDate), dateFormat.format(endDate));
    }

    /**
     * Builds one entry per transaction and, as a side effect, rebuilds the export set from
     * scratch, so selections changed through onIconClicked are lost on every reload.
     */
    private ArrayList<TransactionActionEntry> createEntries(List<Transaction> transactionList) {
        ArrayList entries = new ArrayList<>();
        exportTransactions.clear();
        for (Transaction transaction : transactionList) {
            MyActionEntry entry = EntriesUtils.createMyActionEntry(applicationContext, transaction);
            // Transactions with status 6 are listed but start unselected and are left out of the
            // export set; all others start selected and are added.
            if (transaction.getTransactionStatus() != 6) {
                entry.setSelected(true);
                exportTransactions.add(new ExportTransaction(transaction.getTransactionId(), transaction.getTransactionType()));
            }
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Returns true when the user's unsupported version flag equals 1, showing an info bar if a
     * view is bound; callers treat true as a reason to stop.
     */
    public boolean checkUnsupportedVersion() {
        if (user.getUnsupportedVersion() == 1) {
            if (isViewBinded()) {
                view().showInfoBar(getString(R.string.you_use_unsupported_version));
            }
            return true;
        }
        return false;
    }


    public void export() {
        // Progress is shown before the empty check, so the empty branch must hide it again before
        // returning.
        showProgressFragment();
        if (exportTransactions.isEmpty()) {
            if (isViewBinded()) {
                showErrorMsg(getString(R.string.empty_export_error));
            }
            hideProgressFragment();
            return;
        }

        // Each export gets a fresh retry budget for the PDF download.
        pdfAttempts = 0;

        restClient.export(new BaseCallback<ExportResponse>() {
            @Override
            protected void onRequestSuccess(ExportResponse response) {
                // When the response carries no export object, no download starts.
                doExport = response.getDoExport();
                if (doExport != null) {
                    String completeUrl = "https://" + doExport.getPath() + doExport.getPdf();
                    DownloadPdfTask downloadPdfTask = new DownloadPdfTask(completeUrl);
                    downloadPdfTask.execute();

                }
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
            }

            @Override
            protected void hideProgressDialog() {
                super.hideProgressDialog();
            }
        }, "", exportTransactions);
    }

    /**
     * The user's home ems is sent with the detail request only when the data manager has a
     * selected user; otherwise null is sent.
     */
    protected String getSelectedUserFilePath() {
        if (dataManager.isUserSelected())
            return user.getHomeEms();
        return null;
    }

    // Get detailed transaction
    public void loadTransactionInfo(final TransactionActionEntry entry) {
        // Checks run in order: unsupported version, a detail request already running, then module
        // validation, and only then is the request sent.
        if (checkUnsupportedVersion()) {
            return;
        }

        if (detailLoading) return;

        //Validate if new module
        Module newModule = getModuleForTransaction(entry.getEntryType().getType());
        if (!validateModule(newModule)) {
            return;
        }

        // Set before the request so a second call returns early at the detailLoading check until
        // hideProgressDialog clears it.
        detailLoading = true;
        showProgressFragment();
        restClient.getDetailTransaction(new BaseCallback<DetailTransactionResponse>() {
            @Override
            protected void hideProgressDialog() {
                hideProgressFragment();
                detailLoading = false;
            }

            @Override
            protected void onRequestFailed(Throwable throwable) {
                handleRequestFailed(throwable);
                Log.e("ExportPresenter", "onRequestFailed: " + throwable.toString(), throwable);
            }

            @Override
            protected void onRequestSuccess(DetailTransactionResponse response) {
                DetailTransaction detailTransaction = response.getTransaction();
                if (detailTransaction == null) {
                    return;
                }
                try {
                    // The detail is saved to local files before the screen is opened; if saving
                    // throws, the error is reported and nothing opens.
                    FileUtils.saveDetailedTransaction(applicationContext, detailTransaction);
                } catch (Exception e) {
                    Log.e("ExportPresenter", "openTransaction: " + e.toString(), e);
                    handleRequestFailed(e);
                    return;
                }
                TransactionEntry transactionEntry = detailTransaction.entry();
                Intent intent = TransactionsUtils.getTransactionIntent(applicationContext, user, transactionEntry);

                int transactionType = transactionEntry.getRecieptType();
                int enableEdit = user.getEnableEdit();
                // Edit rights come from the user's flag, where 1 means editable, but expense
                // transactions are always editable; a user with flag 0 opening an expense still
                // gets true.
                boolean editable = (enableEdit == 1);

                if(TransactionsUtils.isExpenseTransaction(transactionType)) {
                    editable = true;
                }

                // When no intent exists for this entry type, nothing is opened.
                if (intent != null) {
                    intent.putExtra("editable", editable);
                    intent.putExtra("extra_transaction_type", transactionType);
                    intent.putExtra("extra_transaction_status", entry.getStatus());
                    intent.putExtra("extra_transaction_id", detailTransaction.getTransactionId());

                    if (isViewBinded()) view().openTransaction(intent);
                }
            }
        }, entry.getTransactionId(), entry.getEntryType().getType(), getSelectedUserFilePath());
    }

    // Show the start date picker
    public void onFrameValueClick() {
        // The picker starts at the current start date in milliseconds.
        if (isViewBinded()) {
            view().showStartDateDialog(startDate.getTime());
        }
    }

    public void onIconClicked(TransactionActionEntry entry) {
        // Reads the entry's current selection flag and keeps the export set in step with it;
        // contains prevents a duplicate pair when the entry is already in the set.
        ExportTransaction exportTransaction = new ExportTransaction(entry.getTransactionId(), entry.getEntryType().getType());
        if (entry.isSelected()) {
            if (!exportTransactions.contains(exportTransaction)) {
                exportTransactions.add(exportTransaction);
            }
        } else {
            exportTransactions.remove(exportTransaction);
        }
    }

    public void setDates(long dateFromTimeInMillis, int year, int month, int dayOfMonth) {
        // Builds local midnight of the picked end day; month is Calendar's zero-based month, so 0
        // is January.
        Calendar calToStartDate = Calendar.getInstance();
        calToStartDate.set(Calendar.YEAR, year);
        calToStartDate.set(Calendar.MONTH, month);
        calToStartDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calToStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calToStartDate.set(Calendar.MINUTE, 0);
        calToStartDate.set(Calendar.SECOND, 0);
        calToStartDate.set(Calendar.MILLISECOND, 0);
        // Both Date objects are changed in place rather than replaced, then the shown frame is
        // refreshed and transactions reload for the new range.
        startDate.setTime(dateFromTimeInMillis);
        endDate.setTime(calToStartDate.getTimeInMillis());
        updateDateFrame();
        if (isViewBinded()) {
            view().setTimeFrame(viewState.getDateFrame());
        }
        loadTransactions();
    }

    public void showEndDateDialog(int year, int month, int dayOfMonth) {
        // Builds local midnight of the given day and compares it with the current end date, held
        // here in startDateInMillis.
        Calendar calToEndDate = Calendar.getInstance();
        calToEndDate.set(Calendar.YEAR, year);
        calToEndDate.set(Calendar.MONTH, month);
        calToEndDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calToEndDate.set(Calendar.HOUR_OF_DAY, 0);
        calToEndDate.set(Calendar.MINUTE, 0);
        calToEndDate.set(Calendar.SECOND, 0);
        calToEndDate.set(Calendar.MILLISECOND, 0);
        long startDateInMillis = endDate.getTime();
        // Stays at the current time unless the picked day is after the current end date, in which
        // case it takes the picked midnight.
        Calendar startDateCal = Calendar.getInstance();
        if (calToEndDate.getTimeInMillis() > startDateInMillis) {
            startDateCal.setTimeInMillis(calToEndDate.getTimeInMillis());
            calToEndDate.set(Calendar.HOUR_OF_DAY, 0);
            calToEndDate.set(Calendar.MINUTE, 0);
            calToEndDate.set(Calendar.SECOND, 0);
            calToEndDate.set(Calendar.MILLISECOND, 0);
        }
        Bundle bundle = new Bundle();
        // The picked midnight goes to the view under "extra_date_from", next to both calendars.
        bundle.putLong("extra_date_from", calToEndDate.getTimeInMillis());
        if (isViewBinded()) {
            view().showEndDateDialog(calToEndDate, startDateCal, bundle);
        }
    }

    @Override
    protected ExportState createViewState() {
        return new ExportState();
    }

    @Override
    protected void updateView(ExportState state) {
        // Every view update pushes the stored date frame and reloads the transactions, so the list
        // follows the current range.
        super.updateView(state);
        view().setTimeFrame(viewState.getDateFrame());
        loadTransactions();
    }

    /**
     * Downloads the export PDF in the background and returns its saved path, or null on any
     * failure, which onPostExecute turns into a retry or an error.
     */
    class DownloadPdfTask extends AsyncTask<Void, Void, String> {
        private String url;

        DownloadPdfTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // An empty URL returns null, which counts as a failed attempt without a request.
            if (TextUtils.isEmpty(url)) return null;

            String path = null;
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // Count every attempt, also failed ones, so retries stay limited
            pdfAttempts++;
            // try-with-resources closes the response whatever happens to the body.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // Bodies under 40,000 bytes are not saved, and neither are bodies with an
                    // unknown length, where contentLength returns -1; a 12,000 byte body yields
                    // null and leads to a retry.
                    if (body != null && body.contentLength() >= 40 * 1000) {
                        path = FileUtils.writeResponseBodyToFiles(applicationContext, body, "export.pdf");
                    }
                }
            } catch (IOException e) {
                Log.e("ExportPresenter", "generateImagesSource: " + e.toString(), e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            // With a missing path, attempts 1 to 4 each schedule a new task 3 seconds later,
            // rebuilding the URL from doExport; after the 5th failure the error is shown and
            // progress hidden, giving at most 5 downloads and 12 seconds of waits.
            if (TextUtils.isEmpty(path)) {
                if (pdfAttempts < 5) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String completeUrl = "https://" + doExport.getPath() + doExport.getPdf();
                            DownloadPdfTask downloadPdfTask = new DownloadPdfTask(completeUrl);
                            downloadPdfTask.execute();
                        }
                    }, 3000);
                } else {
                    if (isViewBinded()) {
                        showErrorMsg(getString(R.string.could_not_generate_report));
                    }
                    hideProgressFragment();
                }
            } else {
                // The CSV is fetched only after the PDF is saved, and the PDF path is passed along
                // so the preview gets both.
                String completeUrl = "https://" + doExport.getPath() + doExport.getCsv();
                DownloadCsvTask downloadCsvTask = new DownloadCsvTask(completeUrl, path);
                downloadCsvTask.execute();
            }
        }
    }

    /**
     * Downloads the export CSV once, with no retry and no size check, and on success opens the
     * preview.
     */
    class DownloadCsvTask extends AsyncTask<Void, Void, String> {
        private String url;
        private String pdfPath;

        DownloadCsvTask(String url, String pdfPath) {
            this.url = url;
            this.pdfPath = pdfPath;
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (TextUtils.isEmpty(url)) return null;

            String path = null;
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        path = FileUtils.writeResponseBodyToFiles(applicationContext, body, "export.csv");
                    }
                }
            } catch (IOException e) {
                Log.e("ExportPresenter", "DownloadCsvTask: " + e.toString(), e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            // A failed CSV shows an error but no preview; progress is hidden in both cases, ending
            // the flow export() started.
            if (TextUtils.isEmpty(path)) {
                if (isViewBinded()) {
                    showErrorMsg(getString(R.string.could_not_generate_report));
                }
            } else {
                // Open preview
                Bundle extras = new Bundle();
                // The zip is passed to the preview as a link, not downloaded.
                String exportZipUrl = "https://" + doExport.getPath() + doExport.getZip();
                extras.putString("extra_export_zip", exportZipUrl);
                extras.putString("extra_saved_pdf", pdfPath);
                extras.putString("extra_saved_csv", path);
                if (isViewBinded()) {
                    view().openExportPreview(extras);
                }
            }
            hideProgressFragment();
        }
    }

    /**
     * Logs each request's URL, connection and headers, then the response headers and the time the
     * call took.
     */
    class LoggingInterceptor implements Interceptor {
        @Override
        @NonNull
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            Log.d("OkHttp", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();
            // nanoTime differences are divided by 1e6 for milliseconds; 2,500,000 ns is logged as
            // "2.5ms".
            Log.d("OkHttp", String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }
}
