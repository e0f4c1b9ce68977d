/*
 * A plain holder for one child's profile, in which every value except the addPatient flag is kept
 * as a String. BabySlideAdapter reads an instance to build each card: name, mrid, dob, gender,
 * percentage, the profile and cover image references, amount, P_OOID and addPatient. The
 * no-argument constructor leaves every String null and addPatient false, and the setters fill in
 * fields one by one. The full constructor sets every field at once.
 */
package com.lorverio.babycare.Menu;

 public class Babies {
	String name=null;
	/**
	 * The adapter treats "female" or "1" as a girl and "male" or "0" as a boy; other values get
	 * the boy colour but no gender label.
	 */
	String gender=null;
	/**
	 * Parsed by the adapter with the pattern dd-MM-yyyy, for example "05-03-2020"; an empty string
	 * is shown as "-" for the age.
	 */
	String dob=null;
 	String mrid=null;
	String token=null;
	String token_secret=null;
	/**
	 * Holds a URL, a name containing "img_" that the adapter prefixes with Constant.imageAddress,
	 * or a local file path; the adapter skips "null" and "empty".
	 */
	String profile=null;
	String p_OOID = null;
 	String cover=null;
	String accountId=null;
	String doctor_email=null;
	String refill_string=null;
	/**
	 * Read by the adapter as "" + getAmount(), so a null here becomes the text "null" and triggers
	 * the try-again toast on the add-child path.
	 */
	String amount=null;
	String record_id=null;
	String flashing_star=null;
	String docname=null;
	String utelnumber=null;
	String timeStamp=null;
	String subscription=null;
	String update_status=null;
	/**
	 * Parsed with Integer.parseInt for the progress ring, so "45" works, while "45.5" or "45%" is
	 * silently ignored.
	 */
	String percentage=null;

	/**
	 * When true, the card's add-child button is shown; otherwise it is hidden.
	 */
	boolean addPatient=false;

	public Babies() {

	}

	/**
	 * The parameter order differs from the field order (profile and cover come before token;
	 * record_id before amount), and most parameters are Strings, so a swapped argument still
	 * compiles; callers must match these positions exactly.
	 */
	public Babies(String name, String gender, String dob, String mrid,String profile, String cover ,String token, String token_secret, String p_OOID , String accountId, String doctor_email, String refill_string, String record_id, String amount,String flashing_star, boolean addPatient,String docname, String utelnumber, String timeStamp, String subscription,
				  String update_status, String percentage ) {
 		this.name=name;
		this.gender=gender;
		this.dob=dob;
    	this.mrid=mrid;
		this.profile=profile;
 		this.cover=cover;
		this.p_OOID = p_OOID;
		this.token=token;
		this.token_secret=token_secret;
		this.accountId=accountId;
		this.doctor_email=doctor_email;
 		this.flashing_star=flashing_star;
		this.record_id=record_id;
		this.refill_string=refill_string;
 		this.amount=amount;
 		this.addPatient=addPatient;
		this.utelnumber=utelnumber;
		this.docname=docname;
		this.timeStamp=timeStamp;
		this.subscription=subscription;
		this.update_status=update_status;
		this.percentage = percentage;
	}


	 public void setSubscription(String subscription) {
		 this.subscription = subscription;
	 }
	 public String getSubscription() {

		 return subscription;
	 }

	 
	 public void setName(String name) {
		 this.name = name;
	 }
	 public String getName() {

		 return name;
	 }
	 public String getGender() {
		 return gender;
	 }
	 public void setGender(String gender) {
		 this.gender = gender;
	 }

	 public String getDob() {
		 return dob;
	 }
	 public void setDob(String dob) {
		 this.dob=dob;
	 }
 	 public void setMrid(String mrid) {
		 this.mrid=mrid;
	 }
 	 public String getMrid() {
		  return mrid;
	 }
	 public void setProfile(String profile) {
		 this.profile=profile;
	 }
	 public String getProfile() {
		 return profile;
	 }
	 public void setCover(String cover) {
		 this.cover=cover;
	 }
	 public String getCover() {
		 return cover;
	 }
	 public void setToken(String token) {
		 this.token=token;
	 }



	 public String getToken() {
		 return token;
	 }
	 public void setTokenSecret(String token_secret) {
		 this.token_secret=token_secret;
	 }
	 public String getToken_secret() {
		 return token_secret;

	}
	 public void setAccountId(String accountId) {
		 this.accountId=accountId;
	 }
	 public String getAccountId() {
		 return accountId;

	 }

	 public void setp_OOID(String p_OOID) {
		 this.p_OOID = p_OOID;
	 }
	 public String getP_OOID() {
		 return p_OOID;

	 }


	 public void setDoctorEmail(String doctor_email) {
		 this.doctor_email=doctor_email;
	 }
	 public String getDoctorEmail() {
		 return doctor_email;

	 }


	 public String getRefill_string() {
		 return refill_string;
	 }
	 public void setRefill_string(String refill_string) {
		 this.refill_string=refill_string;
	 }
	 public String getRecord_id() {
		 return record_id;
	 }
	 public void setRecord_id(String record_id) {
		 this.record_id=record_id;
	 }
	 public String getFlashing_star() {
		 return flashing_star;
	 }
	 public void setFlashing_star(String  flashing_star) {
		 this.flashing_star=flashing_star;
	 }
	 public String getAmount() {
		 return amount;
	 }
	 public void setAmount(String amount) {
		 this.amount=amount;
	 }

	 public boolean getAddPatient() {
		 return addPatient;
	 }

	 public void setAddPatient(boolean addPatient) {
		 this.addPatient=addPatient;
	 }

	 public  void setDocname(String docname){
		 this.docname=docname;
	 }
	 public  String getDocname(){
		 return docname;
	 }

	 public  void setUtelnumber(String utelnumber){
			 this.utelnumber = utelnumber;
	 }

	 public  String getUtelnumber(){
			 return utelnumber;

	 }


	 public  void setTimeStamp(String timeStamp){
		 this.timeStamp = timeStamp;
	 }

	 public  String getTimeStamp (){
		 return timeStamp;

	 }
	 public  void setUpdateStatus(String update_status){
		 this.update_status = update_status;
	 }

	 public  String getUpdateStatus(){
		 return update_status;
	 }

	 public  void setPercentage(String percentage){
		 this.percentage = percentage;
	 }

	 public  String getPercentage(){
		 return percentage;
	 }


}
