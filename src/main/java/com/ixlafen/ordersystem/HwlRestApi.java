/*
 * Static helpers that build the server's REST endpoint URLs and make the HTTP calls behind each
 * request HwlAsyncTask can start. Each public method picks an endpoint, appends an id or code
 * where needed, and hands the URL to one of four private senders: GET, JSON PUT, header-based
 * login POST, or multipart upload. The GET, PUT and login senders return the body read on a 200
 * reply and an empty string for any other status. All four retry recursively on IOException and
 * return null once retries run out. The URL fields are built from HOST_ADDRESS and BASE_URI, so a
 * change to BASE_URI needs updateURI afterwards.
 */
package com.ixlafen.ordersystem;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class HwlRestApi {

    /**
     * The host can be overridden with the hwl.host system property; otherwise the built-in default
     * is used. It ends in a slash, so the relative BASE_URI is simply appended.
     */
    public static final String HOST_ADDRESS = System.getProperty("hwl.host", "http://203.0.113.10/");


    /**
     * This counts retries, not attempts. reentryCount starts at 0 and a retry is made while it is
     * below 3, so a request is tried at most 4 times, back to back with no delay.
     */
    private static final int MAX_RETRIES = 3;   /* Maximum number of retry attempts for each http request. */

    /**
     * Mutable so the login screen can switch the API root. The endpoint fields below copy its
     * value at class initialisation and do not follow later changes by themselves.
     */
    public static String BASE_URI = "api_tms_cloudz/public/api/v1/";
    public static String getTripInfoListUri = HOST_ADDRESS + BASE_URI + "tripInfo";
    public static String getOrderInfoListByTripInfoUri = HOST_ADDRESS + BASE_URI + "orderInfo/tripInfo/";
    public static String getOrderInfoListByHubInfoUri = HOST_ADDRESS + BASE_URI + "orderInfo/hubInfo/";
    public static String updateProductOrderTransporationStatusUri = HOST_ADDRESS + BASE_URI + "orderInfo/transporationStatus";
    public static String getProductOrderListByOrderCodeUri = HOST_ADDRESS + BASE_URI + "orderInfo/orderCode/";
    public static String updateReceiverDataUri = HOST_ADDRESS + BASE_URI + "orderInfo/receiver/";
    public static String loginUri = HOST_ADDRESS + BASE_URI + "webAccount";

    /**
     * Rebuilds every endpoint from the current BASE_URI; it must run after BASE_URI changes and
     * before any request that should use the new root.
     */
    public static void updateURI(){
        getTripInfoListUri = HOST_ADDRESS + BASE_URI + "tripInfo";
        getOrderInfoListByTripInfoUri = HOST_ADDRESS + BASE_URI + "orderInfo/tripInfo/";
        getOrderInfoListByHubInfoUri = HOST_ADDRESS + BASE_URI + "orderInfo/hubInfo/";
        updateProductOrderTransporationStatusUri = HOST_ADDRESS + BASE_URI + "orderInfo/transporationStatus";
        getProductOrderListByOrderCodeUri = HOST_ADDRESS + BASE_URI + "orderInfo/orderCode/";
        updateReceiverDataUri = HOST_ADDRESS + BASE_URI + "orderInfo/receiver/";
        loginUri = HOST_ADDRESS + BASE_URI + "webAccount";
    }


    public static String getTripInfoList() {
        return handleHttpGet(getTripInfoListUri, 0);
    }

    /**
     * According to Id fetch data from server
     */
    public static String getGetOrderInfoListByTripInfo(String tripIdStr, String hubIdStr) {
        //hub id "0" means searching based on trip
        if (hubIdStr.equals("0")) {
            // For hub "0" the trip id is appended to the trip endpoint. For any other hub the trip
            // id is ignored and the hub id is appended to the hub endpoint. A null hub id throws
            // before any request is made.
            return handleHttpGet(getOrderInfoListByTripInfoUri + tripIdStr, 0);
        }

        return handleHttpGet(getOrderInfoListByHubInfoUri + hubIdStr, 0);
    }

    /**
     * According to Id send to server for update
     */
    public static String updateProductOrderTransporationStatus(String transporationStatusStr) {
        return handleHttpPut(updateProductOrderTransporationStatusUri,
                transporationStatusStr,
                0);
    }


    /**
     * According to orderCode to get all the product order, delivered product come from the order
     */
    public static String getProductOrderListByOrderCode(String orderCodeStr) {
        return handleHttpGet(getProductOrderListByOrderCodeUri + orderCodeStr, 0);
    }

    /**
     * Update receiver data and also upload photo
     */
    public static String updateReceiverData(String orderIdStr, String filepath,
                                            String transporationStatusId,
                                            String remark) {
       // The order id becomes the last path segment of the receiver endpoint; the other values go
       // into the multipart body.
       return handleMultipartReceiverData(updateReceiverDataUri + orderIdStr,
                filepath,
                transporationStatusId,
                remark,
                0);
    }

    /**
     * log in
     */
    public static String login(String username, String password) {
        return handleHttpPostLogin(loginUri,
                username,
                password,
                0);
    }


    /**
     * Responsible http request.
     *
     * @param urlStr
     *            URI address.
     * @param reentryCount
     *            Retry attempt count.
     * @param fileFullPath
     *            Should be image file path
     * @param transporationStatusId
     *            The new transporation status id
     * @return result as a string
     */
    private static String handleMultipartReceiverData(String urlStr,
                                               String fileFullPath,
                                               String transporationStatusId,
                                               String remark,
                                               int reentryCount)
    {
        String response = null;
        String charset = "UTF-8";
        File uploadFile = new File(fileFullPath);


        try {
            // Each attempt, including every retry, creates a new MultipartUtility and sends both
            // fields and the image again.
            MultipartUtility multipart = new MultipartUtility(urlStr, charset);

            //put all parameters embedded into header together with image file
            multipart.addFormField("transporation_status_id", transporationStatusId);
            multipart.addFormField("receiver_remark", remark);
            multipart.addFilePart("image", uploadFile);

            List<String> responseList = multipart.finish();

            // A CRLF follows each line, so the lines "a" and "b" give "a\r\nb\r\n". If finish
            // returns no lines, response stays null and the caller sees a failure.
            for (String line : responseList) {
               response = (response == null ? "" : response) + line + "\r\n";
            }

        }
        catch (IOException ex) {
            if (reentryCount < MAX_RETRIES) {
                response = handleMultipartReceiverData(urlStr,
                        fileFullPath,
                        transporationStatusId,
                        remark,
                        reentryCount + 1);
            }
            else {
                // After the fourth failed attempt the result is null, which HwlAsyncTask reports
                // as a failed update.
                response = null;
            }
        }
        return response;
    }

    /**
     * Responsible for http get request.
     *
     * @param urlStr
     *            URI address.
     * @param reentryCount
     *            Retry attempt count.
     * @return result as a string
     */
    private static String handleHttpGet(String urlStr, int reentryCount) {
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            URLConnection urlConn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)urlConn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            // Any status other than 200 leaves the builder empty and returns "" without a retry;
            // only an IOException triggers a retry.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseBody = httpConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody));
                String line;
                // readLine strips line breaks and none are added back, so a multi-line body comes
                // back as a single line.
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            }
        }
        catch (IOException e) {
            if (reentryCount < MAX_RETRIES) {
                // The retry's result is returned directly, so the caller gets whatever the last
                // attempt produced.
                return handleHttpGet(urlStr, reentryCount + 1);
            }
            else
                return null;
        }

        return response.toString();
    }

    /**
     * Responsible for http post request.
     *
     * @param urlStr
     *            URI address.
     * @param reentryCount
     *            Retry attempt count.
     * @param username
     *            user name.
     * @param password
     *            password.
     * @return result as a string
     */
    private static String handleHttpPostLogin(String urlStr,
                                              String username,
                                              String password,
                                              int reentryCount) {
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            URLConnection urlConn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)urlConn;
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);

            //put all parameters into header
            httpConn.setRequestProperty("username", username);
            httpConn.setRequestProperty("password", password);

            // connect is not called here, so getResponseCode is what opens the connection and
            // sends the request.
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseBody = httpConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody));
                String line;
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            }
        }
        catch (IOException e) {
            if (reentryCount < MAX_RETRIES) {
                return handleHttpPostLogin(urlStr, username, password, reentryCount+1);
            }
            else
                return null;
        }

        return response.toString();
    }


    /**
     * Responsible http put request.
     *
     * @param urlStr
     *            URI address.
     * @param outputStr
     *            PUT body.
     * @param reentryCount
     *            Retry attempt count.
     * @return result as a string
     */
    private static String handleHttpPut(String urlStr, String outputStr, int reentryCount) {
        StringBuilder response = new StringBuilder();

        try {
            URL url = new URL(urlStr);
            URLConnection urlConn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection)urlConn;
            httpConn.setRequestMethod("PUT");
            httpConn.setDoOutput(true);
            // Labels the body as JSON, so the caller must pass an already serialised string.
            httpConn.setRequestProperty("Content-Type", "application/json");

            // The body has to be written and the stream closed before getResponseCode, which sends
            // the request and reads the reply.
            OutputStreamWriter osw = new OutputStreamWriter(httpConn.getOutputStream());
            osw.write(outputStr);
            osw.close();
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream responseBody = httpConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody));
                String line;
                while((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
            }
        }
        catch (IOException e) {
            if (reentryCount < MAX_RETRIES) {
                return handleHttpPut(urlStr, outputStr, reentryCount + 1);
            }
            else
                return null;
        }

        return response.toString();
    }
}
