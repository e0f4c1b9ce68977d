/*
 * Relays connectivity changes to whichever screen created the receiver. Each constructor stores
 * one callback of one of the nested single-method interfaces. For each broadcast the receiver
 * gets, onReceive asks ConnectionDetector whether the device can reach the internet and passes
 * that boolean to every stored callback that is not null. Reports are held back until a first
 * disconnected reading has been seen; from then on every broadcast is forwarded, whether it says
 * connected or disconnected. The booAllow flag is the only state kept between broadcasts, and it
 * belongs to one receiver instance.
 */
package com.lorverio.babycare.Utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every constructor takes an argument and there is no no-argument constructor, so the platform
 * cannot create this receiver from a manifest declaration; it has to be instantiated in code and
 * registered on a context.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * One field per nested callback interface. Each is null unless set by its own constructor, and
     * onReceive skips any field that is null. A receiver built through one constructor therefore
     * reports only through that field, unless other code in the package assigns more of these
     * package-private fields directly.
     */
    NetworkChangeSymptomsGraph networkChangeSymptomsGraph;
    NetworkChangeUploadLapReport networkChangeUploadLapReport;
    NetworkChangeViewLapReport networkChangeViewLapReport;
    NetworkChangeDoctorProfilelist networkChangeDoctorProfilelist;
    NetworkChangeSymptoms networkChangeSymptoms;
    NetworkChangeAddNewChild networkChangeAddNewChild;
    NetworkChangeMasterProfile networkChangeMasterProfile;
    NetworkChangeImmunization networkChangeImmunization;
    NetworkChangeDrProfile networkChangeDrProfile;
    NetworkChangeEditProfile networkChangeEditProfile;
    NetworkChangeAntenatal networkChangeAntenatal;
    NetworkChangeAllery networkChangeAllery;
    NetworkChangePatientProfile networkChangePatientProfile;
    NetworkChangeSocial networkChangeSocial;
    NetworkChangeParent networkChangeParent;
    NetworkChangeMedical networkChangeMedical;
    NetworkChangeMyParent networkChangeMyParent;
    NetworkChangePatientHistory networkChangePatientHistory;
    NetworkChangeWishList networkChangeWishList;
    NetworkChangeProductList networkChangeProductList;
    NetworkChangeOrderNotes networkChangeOrderNotes;
    NetworkChangeOrderList networkChangeOrderList;
    NetworkChangeEdetails networkChangeEdetails;
    NetworkChangeVideo networkChangeVideo;
    NetworkChangePdf networkChangePdf;
    NetworkChangeWebview networkChangeWebview;
    NetworkChangeConsultation networkChangeConsultation;
    NetworkChangePrescription networkChangePrescription;
    NetworkChangePrescriptionLand networkChangePrescriptionLand;
    NetworkChangeImage networkChangeImage;
    NetworkChangeAppointment networkChangeAppointment;
    NetworkChangeLogin networkChangeLogin;
    NetworkChangeChat networkChangeChat;
    NetworkChangeMain networkChangeMain;
    NetworkChangeSplash networkChangeSplash;
    NetworkChangeWallet networkChangeWallet;
    NetworkChangeWalletPending networkChangeWalletPending;
    NetworkChangePayment networkChangePayment;
    NetworkChangePaymentDetails networkChangePaymentDetails;
    NetworkChangeE networkChangeE;
    NetworkChangeGrowthChart networkChangeGrowthChart;
    NetworkChangeMilestone networkChangeMilestone;
    NetworkChangeAddMilestone networkChangeAddMilestone;
    NetworkChangeSubcription networkChangeSubscription;
    NetworkChangeWhatsappMessage networkChangeWhatsappMessage;
    NetworkChangeAddress networkChangeAddress;


    /**
     * Latch that opens reporting. It starts false and is set true by the first broadcast whose
     * check returns disconnected. Nothing here sets it back to false, so it stays open for the
     * life of this instance. A newly created receiver starts closed again.
     */
    boolean booAllow=false;
    /**
     * Each constructor assigns only its own callback field and leaves the others null. These
     * overloads differ only in parameter type, so passing an object that implements two or more of
     * the interfaces, such as both NetworkChangeMain and NetworkChangeChat, makes the constructor
     * call ambiguous at compile time. The caller must cast the argument to the one interface it
     * wants to be notified through.
     */
    public NetworkChangeReceiver(NetworkChangeDoctorProfilelist networkChangeDoctorProfilelist) {
        this.networkChangeDoctorProfilelist=networkChangeDoctorProfilelist;
    }
    public NetworkChangeReceiver(NetworkChangeAddNewChild networkChangeAddNewChild) {
        this.networkChangeAddNewChild=networkChangeAddNewChild;
    }
    public NetworkChangeReceiver(NetworkChangeMasterProfile networkChangeMasterProfile) {
        this.networkChangeMasterProfile=networkChangeMasterProfile;
    }
    public NetworkChangeReceiver(NetworkChangeAllery networkChangeAllery) {
        this.networkChangeAllery=networkChangeAllery;
    }
    public NetworkChangeReceiver(NetworkChangeAntenatal networkChangeAntenatal) {
        this.networkChangeAntenatal=networkChangeAntenatal;
    }
    public NetworkChangeReceiver(NetworkChangeEditProfile networkChangeEditProfile) {
        this.networkChangeEditProfile=networkChangeEditProfile;
    }
    public NetworkChangeReceiver(NetworkChangeDrProfile networkChangeDrProfile) {
        this.networkChangeDrProfile=networkChangeDrProfile;
    }
    public NetworkChangeReceiver(NetworkChangePatientProfile networkChangePatientProfile) {
        this.networkChangePatientProfile=networkChangePatientProfile;
    }
    public NetworkChangeReceiver(NetworkChangeSocial networkChangeSocial) {
        this.networkChangeSocial=networkChangeSocial;
    }
    public NetworkChangeReceiver(NetworkChangeParent networkChangeParent) {
        this.networkChangeParent=networkChangeParent;
    }
    public NetworkChangeReceiver(NetworkChangeMedical networkChangeMedical) {
        this.networkChangeMedical=networkChangeMedical;
    }
    public NetworkChangeReceiver(NetworkChangeMyParent networkChangeMyParent) {
        this.networkChangeMyParent=networkChangeMyParent;
    }
    public NetworkChangeReceiver(NetworkChangePatientHistory networkChangePatientHistory) {
        this.networkChangePatientHistory=networkChangePatientHistory;
    }
    public NetworkChangeReceiver(NetworkChangeMain networkChangeMain){
        this.networkChangeMain=networkChangeMain;
    }
    /**
     * No constructor registers the receiver anywhere. The caller has to register it with a context
     * before any broadcast arrives and unregister it when the screen that owns the callback goes
     * away.
     */
    public NetworkChangeReceiver( NetworkChangeSplash networkChangeSplash){
        this.networkChangeSplash=networkChangeSplash;
    }

    public NetworkChangeReceiver( NetworkChangePrescription networkChangePrescription){
        this.networkChangePrescription=networkChangePrescription;
    }
    public NetworkChangeReceiver( NetworkChangePrescriptionLand networkChangePrescriptionLand){
        this.networkChangePrescriptionLand=networkChangePrescriptionLand;
    }
    public NetworkChangeReceiver( NetworkChangeImage networkChangeImage){
        this.networkChangeImage=networkChangeImage;
    }
    public NetworkChangeReceiver( NetworkChangeVideo networkChangeVideo){
        this.networkChangeVideo=networkChangeVideo;
    }
    public NetworkChangeReceiver( NetworkChangePdf networkChangePdf){
        this.networkChangePdf=networkChangePdf;
    }
    public NetworkChangeReceiver( NetworkChangeWebview networkChangeWebview){
        this.networkChangeWebview=networkChangeWebview;
    }
    public NetworkChangeReceiver( NetworkChangeAppointment networkChangeAppointment){
        this.networkChangeAppointment=networkChangeAppointment;
    }
    public NetworkChangeReceiver( NetworkChangeLogin networkChangeLogin){
        this.networkChangeLogin=networkChangeLogin;
    }

    public NetworkChangeReceiver( NetworkChangeWallet networkChangeWallet){
        this.networkChangeWallet=networkChangeWallet;
    }
    public NetworkChangeReceiver( NetworkChangePayment networkChangePayment){
        this.networkChangePayment=networkChangePayment;
    }
    public NetworkChangeReceiver( NetworkChangePaymentDetails networkChangePaymentDetails){
        this.networkChangePaymentDetails=networkChangePaymentDetails;
    }
    public NetworkChangeReceiver( NetworkChangeWalletPending networkChangeWalletPending){
        this.networkChangeWalletPending=networkChangeWalletPending;
    }
    public NetworkChangeReceiver( NetworkChangeE networkChangeE){
        this.networkChangeE=networkChangeE;
    }
    public NetworkChangeReceiver( NetworkChangeChat networkChangeChat){
        this.networkChangeChat=networkChangeChat;
    }
    public NetworkChangeReceiver( NetworkChangeGrowthChart networkChangeGrowthChart){
        this.networkChangeGrowthChart=networkChangeGrowthChart;
    }
    public NetworkChangeReceiver( NetworkChangeImmunization networkChangeImmunization){
        this.networkChangeImmunization=networkChangeImmunization;
    }
    public NetworkChangeReceiver( NetworkChangeSymptoms networkChangeSymptoms){
        this.networkChangeSymptoms=networkChangeSymptoms;
    }
    public NetworkChangeReceiver( NetworkChangeViewLapReport networkChangeViewLapReport){
        this.networkChangeViewLapReport=networkChangeViewLapReport;
    }

    public NetworkChangeReceiver( NetworkChangeUploadLapReport networkChangeUploadLapReport){
        this.networkChangeUploadLapReport=networkChangeUploadLapReport;
    }
    public NetworkChangeReceiver( NetworkChangeSymptomsGraph networkChangeSymptomsGraph){
        this.networkChangeSymptomsGraph=networkChangeSymptomsGraph;
    }
    public NetworkChangeReceiver(NetworkChangeAddMilestone networkChangeAddMilestone) {
        this.networkChangeAddMilestone=networkChangeAddMilestone;
    }
    public NetworkChangeReceiver(NetworkChangeMilestone networkChangeMilestone) {
        this.networkChangeMilestone=networkChangeMilestone;
    }
    public NetworkChangeReceiver( NetworkChangeAddress networkChangeAddress){
        this.networkChangeAddress=networkChangeAddress;
    }
    public NetworkChangeReceiver( NetworkChangeProductList networkChangeProductList){
        this.networkChangeProductList=networkChangeProductList;
    }
    public NetworkChangeReceiver( NetworkChangeOrderNotes networkChangeOrderNotes){
        this.networkChangeOrderNotes=networkChangeOrderNotes;
    }
    public NetworkChangeReceiver( NetworkChangeEdetails networkChangeEdetails){
        this.networkChangeEdetails=networkChangeEdetails;
    }
    public NetworkChangeReceiver( NetworkChangeOrderList networkChangeOrderList){
        this.networkChangeOrderList=networkChangeOrderList;
    }
    public NetworkChangeReceiver( NetworkChangeWishList networkChangeWishList){
        this.networkChangeWishList=networkChangeWishList;
    }
    /**
     * The parameter type is spelled NetworkChangeSubcription, while the field is
     * networkChangeSubscription and the callback method is onNetworkChangeSubscription. Code
     * implementing or passing this callback has to use those names exactly as written.
     */
    public NetworkChangeReceiver( NetworkChangeSubcription networkChangeSubscription){
        this.networkChangeSubscription=networkChangeSubscription;
    }
    public NetworkChangeReceiver( NetworkChangeWhatsappMessage networkChangeWhatsappMessage){
        this.networkChangeWhatsappMessage=networkChangeWhatsappMessage;
    }
    public NetworkChangeReceiver( NetworkChangeConsultation networkChangeConsultation){
        this.networkChangeConsultation=networkChangeConsultation;
    }


    /**
     * Called for each broadcast delivered to this receiver; which broadcasts those are depends on
     * how it is registered. It does one connectivity check and the fan-out to callbacks, and
     * returns nothing to the sender.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A new ConnectionDetector is built from the delivered context on every broadcast, so no
        // detector or context is kept between calls.
        ConnectionDetector cd = new ConnectionDetector(context);

        // Read once per broadcast. Every callback gets the same value, so all notified screens see
        // one answer even if connectivity changes while the calls run.
        boolean isConnected = cd.isConnectingToInternet();
        // Once the connection has been lost, every later change is reported
        if (!isConnected){
            // The latch is set before the gate is tested, so the disconnected reading that opens
            // it is itself delivered as false in this same call.
            booAllow=true;
        }
        // Trace for one instance: the first broadcast finds a connection, booAllow stays false and
        // no callback runs. The second finds none, booAllow becomes true and the callback receives
        // false. The third finds a connection again and the callback receives true. An opening
        // connected reading is never reported, while a later one after a loss always is.
        if (booAllow) {
            // Callbacks run synchronously on the calling thread, one after another, in the order
            // of these checks. If one throws, the remaining checks are not reached and the
            // exception leaves onReceive.
            if (networkChangeAppointment != null) {
                networkChangeAppointment.onNetworkChangeAppointment(isConnected);
            }
            if (networkChangeE != null) {
                networkChangeE.onNetworkChangeE(isConnected);
            }
            if (networkChangeEdetails != null) {
                networkChangeEdetails.onNetworkChangeEdetails(isConnected);
            }
            if (networkChangeOrderList != null) {
                networkChangeOrderList.onNetworkChangeOrderList(isConnected);
            }
            if (networkChangeDoctorProfilelist != null) {
                networkChangeDoctorProfilelist.onNetworkChangeDoctorProfilelist(isConnected);
            }
            if (networkChangeAddNewChild != null) {
                networkChangeAddNewChild.onNetworkChangeAddNewChild(isConnected);
            }
            if (networkChangeMasterProfile != null){
                networkChangeMasterProfile.onNetworkChangeMasterProfile(isConnected);
            }
            if (networkChangeChat != null) {
                networkChangeChat.onNetworkChangeChat(isConnected);
            }
            if (networkChangeGrowthChart != null) {
                networkChangeGrowthChart.onNetworkChangeGrowthChart(isConnected);
            }
            if(networkChangePrescription !=null){
                networkChangePrescription.onNetworkChangePrescription(isConnected);
            }
            if(networkChangePrescriptionLand !=null){
                networkChangePrescriptionLand.onNetworkChangePrescriptionLand(isConnected);
            }
            if(networkChangeImage !=null){
                networkChangeImage.onNetworkChangeImage(isConnected);
            }
            if(networkChangeVideo !=null){
                networkChangeVideo.onNetworkChangeVideo(isConnected);
            }
            if(networkChangePdf !=null){
                networkChangePdf.onNetworkChangePdf(isConnected);
            }
            if(networkChangeWebview !=null){
                networkChangeWebview.onNetworkChangeWebview(isConnected);
            }
            if(networkChangeOrderNotes !=null){
                networkChangeOrderNotes.onNetworkChangeOrderNotes(isConnected);
            }
            if(networkChangeWishList !=null){
                networkChangeWishList.onNetworkChangeWishList(isConnected);
            }
            if(networkChangeProductList !=null){
                networkChangeProductList.onNetworkChangeProductList(isConnected);
            }if(networkChangeAddMilestone !=null){
                networkChangeAddMilestone.onNetworkChangeAddMilestone(isConnected);
            }
            if(networkChangeMilestone !=null){
                networkChangeMilestone.onNetworkChangeMilestone(isConnected);
            }
            if(networkChangeAddress !=null){
                networkChangeAddress.onNetworkChangeAddress(isConnected);
            }

            if(networkChangeLogin !=null){
                networkChangeLogin.onNetworkChangeLogin(isConnected);
            }
            if(networkChangeSplash !=null){
                networkChangeSplash.onNetworkChangeSplash(isConnected);
            }
            if(networkChangeMain !=null){
                networkChangeMain.onNetworkChangeMain(isConnected);
            }
            if(networkChangeWallet !=null){
                networkChangeWallet.onNetworkChangeWallet(isConnected);
            }
            if(networkChangeWalletPending !=null){
                networkChangeWalletPending.onNetworkChangeWalletPending(isConnected);
            }
            if(networkChangePayment !=null){
                networkChangePayment.onNetworkChangePayment(isConnected);
            }
            if(networkChangePaymentDetails !=null){
                networkChangePaymentDetails.onNetworkChangePaymentDetails(isConnected);
            }
            if(networkChangeSubscription !=null){
                networkChangeSubscription.onNetworkChangeSubscription(isConnected);
            }  if(networkChangeWhatsappMessage !=null){
                networkChangeWhatsappMessage.onNetworkChangeWhatsappMessage(isConnected);
            }
            if(networkChangeConsultation !=null){
                networkChangeConsultation.onNetworkChangeConsultation(isConnected);
            }

            // Profile and health-record callbacks follow the payment group. Their position only
            // decides call order when several fields are set on one instance.
            if (networkChangeAllery != null) {
                networkChangeAllery.onNetworkChangeAllery(isConnected);
            }
            if(networkChangeAntenatal !=null){
                networkChangeAntenatal.onNetworkChangeAntenatal(isConnected);
            }
            if(networkChangeEditProfile !=null){
                networkChangeEditProfile.onNetworkChangeEditProfile(isConnected);
            }
            if(networkChangeDrProfile !=null){
                networkChangeDrProfile.onNetworkChangeDrProfile(isConnected);
            }   if(networkChangePatientProfile !=null){
                networkChangePatientProfile.onNetworkChangePatientProfile(isConnected);
            }
            if(networkChangeSocial !=null){
                networkChangeSocial.onNetworkChangeSocial(isConnected);
            }
            if(networkChangeParent !=null){
                networkChangeParent.onNetworkChangeParent(isConnected);
            }
            if(networkChangeMedical !=null){
                networkChangeMedical.onNetworkChangeMedical(isConnected);
            }
            if(networkChangeMyParent !=null){
                networkChangeMyParent.onNetworkChangeMyParent(isConnected);
            }
            if(networkChangePatientHistory !=null){
                networkChangePatientHistory.onNetworkChangePatientHistory(isConnected);
            }
            if(networkChangeImmunization !=null){
                networkChangeImmunization.onNetworkChangeImmunization(isConnected);
            }
            if(networkChangeSymptoms !=null){
                networkChangeSymptoms.onNetworkChangeSymptoms(isConnected);
            }
            if(networkChangeViewLapReport !=null){
                networkChangeViewLapReport.onNetworkChangeViewLapReport(isConnected);
            } if(networkChangeUploadLapReport !=null){
                networkChangeUploadLapReport.onNetworkChangeUploadLapReport(isConnected);
            } if(networkChangeSymptomsGraph !=null){
                // Last check in the chain. When it returns, onReceive ends with booAllow still
                // true, so the next broadcast is forwarded as well.
                networkChangeSymptomsGraph.onNetworkChangeSymptomsGraph(isConnected);
            }
        }
    }

    /**
     * Each nested interface declares one void method that takes the connectivity result: true when
     * ConnectionDetector reported a connection, false otherwise. A screen implements the one it
     * needs and passes itself to the matching constructor. The interfaces share no supertype, so
     * each needs its own field, constructor and check in onReceive.
     */
    public interface NetworkChangeChat {
        void onNetworkChangeChat(boolean isConnection);
    }

    public interface NetworkChangeE {
        void onNetworkChangeE(boolean isConnection);
    }

    public interface NetworkChangeAppointment {
        void onNetworkChangeAppointment(boolean isConnection);
    }

    public interface NetworkChangeGrowthChart {
        void onNetworkChangeGrowthChart(boolean isConnection);
    }

    public interface NetworkChangeAddress{
        void onNetworkChangeAddress(boolean isConnection);
    }

    public interface NetworkChangeMilestone{
        void onNetworkChangeMilestone(boolean isConnection);
    }
    public interface NetworkChangeAddMilestone{
        void onNetworkChangeAddMilestone(boolean isConnection);
    }
    public interface NetworkChangeProductList{
        void onNetworkChangeProductList(boolean isConnection);
    }
    public interface NetworkChangeWishList{
        void onNetworkChangeWishList(boolean isConnection);
    }
    public interface NetworkChangeOrderNotes{
        void onNetworkChangeOrderNotes(boolean isConnection);
    }
    public interface NetworkChangeOrderList{
       void onNetworkChangeOrderList(boolean isConnection);
    }

    public interface NetworkChangeEdetails{
        void onNetworkChangeEdetails(boolean isConnection);
    }

    public interface NetworkChangeLogin{
        void onNetworkChangeLogin(boolean isConnection);
    }
    public interface NetworkChangeSplash{
        void onNetworkChangeSplash(boolean isConnection);
    }
    public interface NetworkChangeMain{
        void onNetworkChangeMain(boolean isConnection);
    }
    public interface NetworkChangeWallet{
        void onNetworkChangeWallet(boolean isConnection);
    }
    public interface NetworkChangeWalletPending{
        void onNetworkChangeWalletPending(boolean isConnection);
    }
    public interface NetworkChangePayment{
        void onNetworkChangePayment(boolean isConnection);
    }
    public interface NetworkChangePaymentDetails{
        void onNetworkChangePaymentDetails(boolean isConnection);
    }
    public interface NetworkChangeSubcription{
        void onNetworkChangeSubscription(boolean isConnection);
    }
    public interface NetworkChangeWhatsappMessage{
        void onNetworkChangeWhatsappMessage(boolean isConnection);
    }
    public interface NetworkChangeConsultation{
        void onNetworkChangeConsultation(boolean isConnection);
    }
    public interface NetworkChangePrescription{
        void onNetworkChangePrescription(boolean isConnection);
    }
    public interface NetworkChangePrescriptionLand{
        void onNetworkChangePrescriptionLand(boolean isConnection);
    }
    public interface NetworkChangeImage{
        void onNetworkChangeImage(boolean isConnection);
    }
    public interface NetworkChangeVideo{
        void onNetworkChangeVideo(boolean isConnection);
    }
    public interface NetworkChangePdf{
        void onNetworkChangePdf(boolean isConnection);
    }
    public interface NetworkChangeWebview{
        void onNetworkChangeWebview(boolean isConnection);
    }

    public interface NetworkChangeMyParent{
        void onNetworkChangeMyParent(boolean isConnection);
    }
    public interface NetworkChangeAllery{
        void onNetworkChangeAllery(boolean isConnection);
    }
    public interface NetworkChangeAntenatal{
        void onNetworkChangeAntenatal(boolean isConnection);
    }
    public interface NetworkChangeEditProfile{
        void onNetworkChangeEditProfile(boolean isConnection);
    }
    public interface NetworkChangeDrProfile{
        void onNetworkChangeDrProfile(boolean isConnection);
    }
    public interface NetworkChangePatientProfile{
        void onNetworkChangePatientProfile(boolean isConnection);
    }
    public interface NetworkChangeSocial{
        void onNetworkChangeSocial(boolean isConnection);
    }
    public interface NetworkChangeParent{
        void onNetworkChangeParent(boolean isConnection);
    }
    public interface NetworkChangeMedical{
        void onNetworkChangeMedical(boolean isConnection);
    }

    public interface NetworkChangePatientHistory{
        void onNetworkChangePatientHistory(boolean isConnection);
    }
    public interface NetworkChangeImmunization{
        void onNetworkChangeImmunization(boolean isConnection);
    }
    public interface NetworkChangeSymptoms{
        void onNetworkChangeSymptoms(boolean isConnection);
    }
    public interface NetworkChangeViewLapReport{
        void onNetworkChangeViewLapReport(boolean isConnection);
    }
    public interface NetworkChangeUploadLapReport{
        void onNetworkChangeUploadLapReport(boolean isConnection);
    }
    public interface NetworkChangeSymptomsGraph{
        void onNetworkChangeSymptomsGraph(boolean isConnection);
    }
    public interface NetworkChangeWhatsappMssage{
        void onNetworkChangeWhatsappMssage(boolean isConnection);
    }
    /**
     * Although declared last, the DoctorProfilelist, AddNewChild and MasterProfile callbacks are
     * among the first dispatched in onReceive. Call order comes from the checks there, not from
     * where an interface is declared.
     */
    public interface NetworkChangeDoctorProfilelist{
        void onNetworkChangeDoctorProfilelist(boolean isConnection);
    }
    public interface NetworkChangeAddNewChild{
        void onNetworkChangeAddNewChild(boolean isConnection);
    }
    public interface NetworkChangeMasterProfile{
        void onNetworkChangeMasterProfile(boolean isConnection);
    }
}
