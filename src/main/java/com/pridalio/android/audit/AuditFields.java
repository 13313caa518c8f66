package com.pridalio.android.audit;

/**
 * Base of the field-name sets that audit records use; each library adds its own names.
 */
public class AuditFields {
}
