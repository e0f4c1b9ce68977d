package com.lorverio.ivitalsdk.Symptoms;

/**
 * The symptom survey of iVital's drawer: HomeActivity.GetRecordId stores the patient's record (prefs accountId,
 * recordId, mr_number, token, tokensecret) and opens it with type "menu"; babycare's survey does the work.
 */
public class Symptoms_Activity extends com.lorverio.babycare.Symptoms.Symptoms_Activity {
}
