/*
 * Declares the app's REST calls as a Retrofit 1 interface. Retrofit builds the implementation and
 * turns each annotated method into an HTTP request on the given relative path. Instead of
 * returning a result, each method is void and asynchronous: the parsed response or the failure is
 * delivered to its Callback. Most calls pass the caller's token in the Authorization header. POST
 * calls send a request object as the body, and GET calls send query parameters.
 */
package com.renvanex.kaarwa.Interface;

import com.renvanex.kaarwa.Pojo.AlertParentPojo;
import com.renvanex.kaarwa.Pojo.AppointmentRequest;
import com.renvanex.kaarwa.Pojo.CustomerQueryRequest;
import com.renvanex.kaarwa.Pojo.CustomerQueryResponce;
import com.renvanex.kaarwa.Pojo.DeleteTripReq;
import com.renvanex.kaarwa.Pojo.DeviceInfoDataPojo;
import com.renvanex.kaarwa.Pojo.DeviceInfoPojo;
import com.renvanex.kaarwa.Pojo.EditProfileDataPojo;
import com.renvanex.kaarwa.Pojo.EditProfilePojo;
import com.renvanex.kaarwa.Pojo.EngineFaultPojo;
import com.renvanex.kaarwa.Pojo.EngineStartStopRequest;
import com.renvanex.kaarwa.Pojo.ExecutiveRespPojo;
import com.renvanex.kaarwa.Pojo.LandingGraphParent;
import com.renvanex.kaarwa.Pojo.LandingParentPojo;
import com.renvanex.kaarwa.Pojo.LeadsRespPojo;
import com.renvanex.kaarwa.Pojo.MapLeadwithTripPojo;
import com.renvanex.kaarwa.Pojo.MobileDataPojo;
import com.renvanex.kaarwa.Pojo.MobilePojo;
import com.renvanex.kaarwa.Pojo.OtpDataPojo;
import com.renvanex.kaarwa.Pojo.OtpPojo;
import com.renvanex.kaarwa.Pojo.ProfilePojo;
import com.renvanex.kaarwa.Pojo.ScoreParentPojo;
import com.renvanex.kaarwa.Pojo.ServiceHiRequest;
import com.renvanex.kaarwa.Pojo.ServiceHiResponce;
import com.renvanex.kaarwa.Pojo.TeleAggrimentReq;
import com.renvanex.kaarwa.Pojo.TheftAlarmPojo;
import com.renvanex.kaarwa.Pojo.TheftAlarmResponcePojo;
import com.renvanex.kaarwa.Pojo.TheftAlertDetailPojo;
import com.renvanex.kaarwa.Pojo.TripHistoryDetailPojo;
import com.renvanex.kaarwa.Pojo.TripHistoryPojo;
import com.renvanex.kaarwa.Pojo.UploadImageParentPojo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface API_Interface {


    /**
     * Sends the mobile number as the body. getOtpTest below uses the same request and response
     * types on a separate path.
     */
    @POST("/api/v1/getotp")
    void getOtp(@Body MobilePojo loginPojo, Callback<MobileDataPojo> cb);

    @POST("/api/v1/getotptest")
    void getOtpTest(@Body MobilePojo loginPojo, Callback<MobileDataPojo> cb);

    /**
     * Sends the OTP body for verification. Like the two OTP requests above, it carries no
     * Authorization header.
     */
    @POST("/api/v1/verifyotp")
    void verifymobile(@Body OtpPojo loginPojo, Callback<OtpDataPojo> cb);

    @POST("/api/v1/updatecustomerprofile")
    void editprofile(@Header("Authorization") String Auth, @Body EditProfilePojo editProfilePojo, Callback<EditProfileDataPojo> cb);

    @POST("/api/v1/updatedeviceinfo")
    void deviceinfo(@Header("Authorization") String Auth, @Body DeviceInfoPojo deviceInfo, Callback<DeviceInfoDataPojo> cb);

    @GET("/api/v1/getcustomerprofile")
    void getProfile(@Header("Authorization") String Auth, Callback<ProfilePojo> cb);

    /**
     * The int vehicle_id is formatted into the query string; for example, 12 becomes
     * ?vehicle_id=12 on this path.
     */
    @GET("/api/v1/getscore")
    void getScoreData(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, Callback<ScoreParentPojo> cb);

    @GET("/api/v1/getfault")
    void getEngineFaultData(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, Callback<EngineFaultPojo> cb);

    /**
     * Apart from the three OTP calls, this is the only method without an Authorization header
     * parameter.
     */
    @GET("/api/v1/user/getAlert")
    void getAlertData(Callback<AlertParentPojo> cb);

    @GET("/api/v1/getlandingdetails")
    void getLandingDetail(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, Callback<LandingParentPojo> cb);

    /**
     * The query names, not the Java parameter order, shape the URL. Callers must still follow this
     * method's order, which differs from getHistory below: rows comes before date here, and dir
     * comes before vehicle_id there.
     */
    @GET("/api/v1/getdailytrips")
    void getGraphData(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, @Query("dir") String dir, @Query("rows") int rows, @Query("date") String date, Callback<LandingGraphParent> cb);

    @GET("/api/v1/usertripsbyvehicle")
    void getHistory(@Header("Authorization") String Auth, @Query("dir") String dir, @Query("vehicle_id") int vehicle_id, @Query("date") String date, @Query("rows") int rows, Callback<TripHistoryPojo> cb);

    @GET("/api/v1/usertripsdetails")
    void getHistoryDetail(@Header("Authorization") String Auth, @Query("trip_id") int trip_id, Callback<TripHistoryDetailPojo> cb);

    /**
     * Returns the same TripHistoryPojo type as getHistory but takes a position string instead of a
     * date.
     */
    @GET("/api/v1/userThirtyDayTripsByVehicle")
    void getHistoryTest(@Header("Authorization") String Auth, @Query("dir") String dir, @Query("vehicle_id") int vehicle_id,  @Query("position") String position,@Query("rows") int rows, Callback<TripHistoryPojo> cb);

    @GET("/api/v1/getTodayVehicleTrack")
    void getTodayTripHistory(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, Callback<TripHistoryDetailPojo> cb);

    /**
     * Like several calls below, this reuses TheftAlarmResponcePojo as its response type even
     * though the action is different.
     */
    @POST("/api/v1/deleteTrip")
    void deleteTrip(@Header("Authorization") String Auth, @Body DeleteTripReq trip, Callback<TheftAlarmResponcePojo> cb);


    @POST("/api/v1/customerQuery")
    void customerQuery(@Header("Authorization") String Auth, @Body CustomerQueryRequest query, Callback<CustomerQueryResponce> cb);


    @GET("/api/v1/getExecutiveBydealer")
    void getExecutiveBydealer(@Header("Authorization") String Auth, @Query("dealer_id") int dealer_id, Callback<ExecutiveRespPojo> cb);

    @POST("/api/v1/mapLeadwithTrip")
    void mapLeadwithTrip(@Header("Authorization") String Auth, @Body MapLeadwithTripPojo query, Callback<TheftAlarmResponcePojo> cb);

    /**
     * dealer_id is a String here, while getExecutiveBydealer takes an int under the same query
     * name, so callers have to convert it differently for each.
     */
    @GET("/api/v1/allLeadByDealer")
    void allLeadByDealer(@Header("Authorization") String Auth, @Query("dealer_id") String dealer_id,
                         @Query("status") int status, @Query("executive_id") String executive_id,
                         @Query("model") String model , Callback<LeadsRespPojo> cb);

    @POST("/api/v1/theftArmSet")
    void sendTheftAlarm(@Header("Authorization") String Auth, @Body TheftAlarmPojo theft_alert, Callback<TheftAlarmResponcePojo> cb);
    @GET("/api/v1/engineState")
    void engineStateHistory(@Header("Authorization") String Auth, @Query("vehicle_id") int vehicle_id, Callback<TheftAlarmResponcePojo> cb);
    /**
     * The payment link request shares the EngineStartStopRequest body type with engineCommandSend.
     */
    @POST("/api/v1/createPaymentLink")
    void requestPayLink(@Header("Authorization") String Auth, @Body EngineStartStopRequest payLinkRequest, Callback<TheftAlarmResponcePojo> cb);
    @POST("/api/v1/scheduleAppointment")
    void scheduleAppointment(@Header("Authorization") String Auth, @Body AppointmentRequest appointment, Callback<TheftAlarmResponcePojo> cb);
    @POST("/api/v1/sendCommandToDevice")
    void engineCommandSend(@Header("Authorization") String Auth, @Body EngineStartStopRequest engin_start_stop, Callback<TheftAlarmResponcePojo> cb);
    @GET("/api/v1/user/getTheftDetail")
    void getTheftAlertDetail(@Header("Authorization") String Auth, Callback<TheftAlertDetailPojo> cb);
    @POST("/api/v1/updateTeleAgreeStatus")
    void teleAggriment(@Header("Authorization") String Auth, @Body TeleAggrimentReq tele_status, Callback<TheftAlarmResponcePojo> cb);
    /**
     * Multipart request: the TypedFile is sent as the part named image, with the MIME type and
     * file content it holds.
     */
    @Multipart
    @POST("/api/v1/updatecustomerimage")
    void uploadImage(@Header("Authorization") String Auth, @Part("image") TypedFile file, Callback<UploadImageParentPojo> cb);

    /**
     * Sent as a POST with a ServiceHiRequest body and answered with ServiceHiResponce.
     */
    @POST("/api/v1/serviceHistory")
    void serviceHistory(@Header("Authorization") String Auth, @Body ServiceHiRequest query, Callback<ServiceHiResponce> cb);

}
