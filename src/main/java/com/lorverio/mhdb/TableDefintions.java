/*
 * Holds fifteen CREATE TABLE statements as string constants; this class executes none of them.
 * baby_profile is the central table: eight other statements declare a foreign key from mr_number
 * to its primary key. report_files points at investigation_history, and modules and rate_card
 * point at dr_profile. None uses IF NOT EXISTS, so running a statement where that table already
 * exists raises an error. Every column after the first begins with a comma, so the concatenated
 * pieces form one column list.
 */
package com.lorverio.mhdb;

public class TableDefintions {

	/**
	 * There is no primary key or unique constraint, so identical messages can be stored more than
	 * once; status holds a single character.
	 */
	public static final String INBOX_TABLE = "CREATE TABLE inbox ("
			+ " message              varchar(250)     "
			+ ",short_message        varchar(100)     "
			+ ",sender               varchar(50)     "
			+ ",received_on          timestamp     "
			+ ",message_read_on      timestamp     "
			+ ",mr_number            varchar(25)     "
			+ ",question             varchar(100)     "
			+ ",answer               varchar(25)     "
			+ ",status               char(1)     "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * The UNIQUE constraint covers dr_sid, so two rows may share dr_name but not dr_sid. dr_id is
	 * the only column declared NOT NULL.
	 */
	public static final String DR_PROFILE_TABLE = "CREATE TABLE dr_profile("
			+ " dr_name varchar(75)     "
			+ ",dr_id varchar(50)   NOT NULL  "
			+ ",dr_accountid varchar(50)      "
			+ ",dr_sid varchar(50)      "
			+ ",role_id varchar(50)      "
			+ ",email_id varchar(100)     "
			+ ",telephone_1 varchar(15)      "
			+ ",telephone_2 varchar(15)     "
			+ ",reg_number varchar(100)     "
			+ ",hospital_name varchar(250)     "
			+ ",degree varchar(100)     "
			+ ",address varchar(250)     "
			+ ",state varchar(50)     "
			+ ",city varchar(25)     "
			+ ",pincode varchar(25)     "
			+ ",biography varchar(250)     "
			+ ",choosed varchar(6)      "
			+ ",speciality varchar(100)     "
			+ ",vision varchar(100)     "
			+ ",mission varchar(100)     "
			+ ",summary varchar(250)     "
			+ ",profile_image_local_path varchar(250)     "
			+ ",profile_banner_image_local_path varchar(250)     "
			+ ", CONSTRAINT unq_dr_profile_dr_name UNIQUE ( dr_sid )  )";

	/**
	 * date, token_number and appointment_type are required. With no key, a patient can have any
	 * number of appointment rows, duplicates included.
	 */
	public static final String APPOINTMENT_HISTORY_TABLE = "CREATE TABLE appointment_history ("
			+ " mr_number            varchar(25)     "
			+ ",dr_rx_email_id       varchar(25)     "
			+ ",date                 date NOT NULL    "
			+ ",token_number         varchar(5) NOT NULL    "
			+ ",reporting_time       varchar(10)     "
			+ ",appointment_type     varchar(25) NOT NULL    "
			+ ",status               varchar(20)     "
			+ ",location             varchar(25)     "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   );";
	
	/**
	 * consultation_id is unique, so inserting a second row with an existing consultation_id fails
	 * instead of adding a row. date is text of at most twelve characters, not a date type.
	 */
	public static final String PRESCRIPTION_HISTORY_TABLE = "CREATE TABLE prescription_history("
			+ " mr_number   varchar(25)      "
			+ ",dr_accountid   varchar(25)      "
			+ ",dr_name   varchar(25)      "
			+ ",date   varchar(12)      "
			+ ",complaints   varchar(100)     "
			+ ",diagnosis   varchar(100)     "
			+ ",advice   varchar(100)     "
			+ ",followup   varchar(25)      "
			+ ",consultation_id   varchar(50)      "
			+ ",CONSTRAINT Unq_consultation_history_consultation_id UNIQUE ( consultation_id ) "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * formulation and frequency are required. The foreign key is declared on the id column and
	 * names consultation_history(consultation_id).
	 */
	public static final String PRESCRIPTION_CONSULT_TABLE = "CREATE TABLE prescription_consult("
			+ " id   integer     "
			+ ",consultation_id   integer     "
			+ ",formulation   varchar(100) NOT NULL    "
			+ ",dose   varchar(10)     "
			+ ",doseunit   varchar(10)     "
			+ ",generic   varchar(250)     "
			+ ",genericunit   varchar(10)     "
			+ ",adminstration   varchar(10)     "
			+ ",frequency   varchar(20) NOT NULL    "
			+ ",duration   varchar(10)     "
			+ ",durationtype   varchar(10)     "
			+ ",brand   varchar(250)     "
			+ ",total   integer          "
			+ ",when_to_take   varchar(10)     "
			+ ",special_instruction   varchar(250)     "
			+ ",minimum_quantity   integer           "
			+ ",advice   varchar(100)     "
			+ ",followup   varchar(100)      "
			+ ",FOREIGN KEY ( id ) REFERENCES consultation_history( consultation_id )   )";

	/**
	 * mr_number is the primary key that the patient-linked tables reference, so each patient has
	 * exactly one row here. first_name, account_id, dob, gender and phone_no are also required, so
	 * an insert without any of them fails.
	 */
	public static final String BABY_PROFILE_TABLE = "CREATE TABLE baby_profile("
			+ " mr_number   varchar(25) NOT NULL PRIMARY KEY "
			+ ",token_key   varchar(120)     "
			+ ",token_secret   varchar(120)     "
			+ ",first_name   varchar(100) NOT NULL    "
			+ ",last_name   varchar(100)     "
			+ ",account_id   varchar(125) NOT NULL "
			+ ",dob   date NOT NULL    "
			+ ",gender   varchar(10) NOT NULL    "
			+ ",blood_group   varchar(6)     "
			+ ",birth_weight   decimal(4)     "
			+ ",birth_height   double(2,2)     "
			+ ",profile   varchar(150)     "
			+ ",cover   varchar(150)     "
			+ ",uhid   varchar(50)     "
			+ ",dr_accountid   varchar(100)     "
			+ ",dr_name   varchar(125)     "
			+ ",record_id   varchar(100)     "
			+ ",father_firstname   varchar(100)     "
			+ ",father_lastname   varchar(100)     "
			+ ",mother_firstname   varchar(100)     "
			+ ",mother_lastname   varchar(100)     "
			+ ",mother_dob   varchar(25)     "
			+ ",father_dob   varchar(25)    "
			+ ",mother_email   varchar(100)     "
			+ ",father_email   varchar(100)     "
			+ ",phone_no   varchar(15) NOT NULL    "
			+ ",alter_phone_no   varchar(15)     "
			+ ",father_height   double(2,2)     "
			+ ",mother_height   double(2,2)     "
			+ ",address   varchar(100)     "
			+ ",region   varchar(25)     "
			+ ",city   varchar(25)     "
			+ ",country   varchar(25)     "
			+ ",postal_code   varchar(12)     "
			+ ",p_ooid   varchar(120)    "
			+ ",refill_string   varchar(12)     "
			+ ",flashing_star   varchar(12)     "
			+ ",subscription   varchar(12)     "
			+ ",profile_percent   varchar(12)     "
			+ ",amount   varchar(25)     "
			+ ",timestamp   varchar(25)     "
			+ ",status   varchar(10))";

	/**
	 * Holds one row per measurement, with no key and no required column. timestamp and
	 * date_of_measurement are text, so ordering by them compares characters, and "9" sorts after
	 * "10".
	 */
	public static final String GROWTH_HISTORY_TABLE = "CREATE TABLE growth_history("
			+ " timestamp varchar(25)"
			+ ",mr_number varchar(25)"
			+ ",dr_accountid varchar(50)"
			+ ",document_id varchar(50)"
			+ ",height double(2,2)"
			+ ",weight double(2,2)"
			+ ",head_circumference double(2,2)"
			+ ",bmi double(2,2)"
			+ ",chest double(2,2)"
			+ ",arm_circumference double(2,2)"
			+ ",date_of_measurement varchar(12)"
			+ ",mother_height double(2,2)"
			+ ",father_height double(2,2)"
			+ ",mother_id varchar(50)"
			+ ",father_id varchar(50)"
			+ ",comments varchar(100)"
			+ ",status varchar(10)"
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * The table is keyed on mr_number, not account_id, so one account can own several rows, one
	 * per patient. username and password are required along with account_id.
	 */
	public static final String HOME_TABLE = "CREATE TABLE home_table_patient("
			+ " account_id varchar(50) NOT NULL "
			+ ",device_number varchar(50) "
			+ ",username varchar(120)     NOT NULL "
			+ ",password varchar(120)    NOT NULL "
			+ ",mr_number varchar(20) NOT NULL PRIMARY KEY "
			+ ",relation   varchar(25)     "
			+ ",p_ooid   varchar(120)    "
			+ ",parent_email   varchar(100)    "
			+ ",parent_name   varchar(120)     "
			+ ",parent_status   varchar(20)     "
			+ ",parent_phone   varchar(15)     "
			+ ",doctorlist   varchar(100)    "
			+ ",doctorlistupdate   varchar(6)     "
			+ ",amount varchar(25) "
			+ ",next_growth varchar(20) "
			+ ",subscriptiondate varchar(20) "
			+ ",next_milestone varchar(20) "
			+ ",next_vaccine varchar(20) "
			+ ",next_followup varchar(20) "
			+ ",survey_today varchar(20) "
			+ ",survey_yesterday varchar(20) "
			+ ",category_list varchar(300) "
			+ " )";

	/**
	 * module_name is required, and rx_email_id is declared to reference dr_profile's Dr_name
	 * column.
	 */
	public static final String DR_MODULES_TABLE = "CREATE TABLE modules ("
			+ " module_name          varchar(100) NOT NULL    "
			+ ",rx_email_id          varchar(50)     "
			+ ",id                   integer     "
			+ ",FOREIGN KEY ( rx_email_id ) REFERENCES dr_profile( Dr_name )   )";

	/**
	 * id is unique, which allows report_files to use it as the parent key of its foreign key.
	 */
	public static final String INVESTIGATION_HISTORY_TABLE = "CREATE TABLE investigation_history ("
			+ " consultation_date    date     "
			+ ",report_title         varchar(50)     "
			+ ",id                   integer     "
			+ ",reported_added_on    date     "
			+ ",mr_number            varchar(25)     "
			+ ",dr_rx_email_id       varchar(25)     "
			+ ",CONSTRAINT Unq_investigation_history_report_id UNIQUE ( id ) "					
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * Files attach to a report through investigation_id. Nothing is unique here, so one
	 * investigation can have many files.
	 */
	public static final String REPORT_FILES_TABLE = "CREATE TABLE report_files ("
			+ " investigation_id     integer     "
			+ ",file_name            varchar(50)     "
			+ ",local_file_path      varchar(100)     "
			+ ",FOREIGN KEY ( investigation_id ) REFERENCES investigation_history( id )   )";

	/**
	 * amount is declared double(2,2) while paid_amount is an integer, and mr_number ties each
	 * payment to a patient.
	 */
	public static final String PAYMENT_HISTORY_TABLE = "CREATE TABLE payment_history ("
			+ " activity             varchar(25)     "
			+ ",activity_date        date     "
			+ ",amount               double(2,2)     "
			+ ",paid_amount          integer     "
			+ ",bill_number          varchar(25)     "
			+ ",invoice_number       varchar(25)     "
			+ ",payment_date         date     "
			+ ",status               varchar(10)     "
			+ ",mr_number            varchar(25)     "
			+ ",dr_rx_email_id       varchar(25)     "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * Each amount carries a short operation tag. With no key, the same bill_number can appear in
	 * several rows.
	 */
	public static final String WALLET_HISTORY_TABLE = "CREATE TABLE wallet_history ("
			+ " date                 date     "
			+ ",bill_number          varchar(25)     "
			+ ",mr_number            varchar(25)     "
			+ ",dr_rx_email_id       varchar(25)     "
			+ ",amount               double(2,2)     "
			+ ",operation            varchar(10)     "
			+ ",invoice_number       varchar(25)     "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";

	/**
	 * Every column is NOT NULL, so a rate row needs a service type, a fee and an rx_email_id.
	 */
	public static final String RATE_CARD_TABLE = "CREATE TABLE rate_card ("
			+ " service_type         varchar(100) NOT NULL    "
			+ ",fees                 integer NOT NULL    "
			+ ",rx_email_id          varchar(50) NOT NULL    "
			+ ",FOREIGN KEY ( rx_email_id ) REFERENCES dr_profile( rx_email_id )   );";

	/**
	 * Every column is text, including age_in_days and due_date, so ordering by age_in_days
	 * compares characters: "90" sorts after "270". update_status, api_status and status are three
	 * separate ten-character fields.
	 */
	public static final String IMMUNISATION_CALENDAR_TABLE = "CREATE TABLE immunisation_calendar("
			+ " timestamp  varchar(25)     "
			+ ",mr_number  varchar(25)     "
			+ ",vaccine_name  varchar(25)     "
			+ ",age_in_days  varchar(25)     "
			+ ",id  varchar(35)     "
			+ ",sno  varchar(25)     "
			+ ",description  varchar(50)     "
			+ ",vaccine_for  varchar(150)    "
			+ ",route_of_site  varchar(20)     "
			+ ",due_date  varchar(20)     "
			+ ",brand_name  varchar(25)     "
			+ ",batch_id  varchar(25)     "
			+ ",comments  varchar(100)    "
			+ ",done_at  varchar(100)    "
			+ ",date_given  varchar(20)     "
			+ ",update_status  varchar(10)     "
			+ ",api_status   varchar(10)      "
			+ ",status   varchar(10)      "
			+ ",FOREIGN KEY ( mr_number ) REFERENCES baby_profile( mr_number )   )";
}
