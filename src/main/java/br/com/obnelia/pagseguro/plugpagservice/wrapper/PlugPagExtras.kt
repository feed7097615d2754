package br.com.obnelia.pagseguro.plugpagservice.wrapper

/**
 * Class with all constants that are used on TerminalService.
 */
object PlugPagExtras {
    /**
     * Constants show the result payment for establishment.
     * ID of the propertie EXTRA.
     */
    const val RESULT_ESTABLISHMENT = "PP_RESULT_ESTABLISHMENT"

    /**
     * Constants show the error message for establishment.
     * ID of the propertie EXTRA.
     */
    const val ERROR_MESSAGE_ESTABLISHMENT = "PP_ERROR_MESSAGE_ESTABLISHMENT"

    /**
     * Constants show the error code for establishment.
     * ID of the propertie EXTRA.
     */
    const val ERROR_CODE_ESTABLISHMENT = "PP_ERROR_CODE_ESTABLISHMENT"

    /**
     * Constants show the total amount the customer paid.
     * ID of the propertie EXTRA.
     */
    const val PAYMENT_AMOUNT = "PP_PAYMENT_AMOUNT"

    /**
     * Constants show the payment type how it was sent.
     * ID of the propertie EXTRA.
     */
    const val PAYMENT_TYPE = "PP_PAYMENT_TYPE"

    /**
     * Constants show the type of installment the customer chose to pay.
     * ID of the propertie EXTRA.
     */
    const val PAYMENT_INSTALLMENT_TYPE = "PP_PAYMENT_INSTALLMENT_TYPE"

    /**
     * Constants show the qtd of installment the customer paid.
     * ID of the propertie EXTRA.
     */
    const val PAYMENT_INSTALLMENTS = "PP_PAYMENT_INSTALLMENTS"

    /**
     * Constants show the reference number for user.
     * ID of the propertie EXTRA.
     */
    const val USER_REFERENCE = "PP_USER_REFERENCE"

    /**
     * Constants show the reference code on host.
     * ID of the propertie EXTRA.
     */
    const val HOST_NSU = "PP_HOST_NSU"

    /**
     * Constants show the message the shows on customer's voucher after payment
     */
    const val PAYMENT_USER_REFERENCE = "PP_PAYMENT_USER_REFERENCE"

    /**
     * Constants show if customer needs to print store's voucher.
     * ID of the propertie EXTRA.
     */
    const val PRINT_RECEIPT = "PP_PRINT_RECEIPT"

    /**
     * Constants show which print action it is.
     * ID of the propertie EXTRA.
     */
    const val ACTION_SET_PRINT_ACTION = "SET_PRINT_ACTION"

    /**
     * Constants show which print action result it is.
     * ID of the propertie EXTRA.
     */
    const val ACTION_SET_PRINT_ACTION_RESULT = "SET_PRINT_ACTION_RESULT"

    /**
     * Constants show which address will receive a copy of sale via SMS.
     * ID of the propertie EXTRA.
     */
    const val MOBILE_NUMBER = "PP_MOBILE_NUMBER"
    const val OPERATION_EXECUTED = "PP_OPERATION_EXECUTED"
    const val BUYER_NAME = "PP_BUYER_NAME"
    const val TYPE_TRANSACTION = "PP_TYPE_TRANSACTION"

    /**
     * Constants show if customer's use magnetic card.
     * ID of the propertie EXTRA.
     */
    const val AUTHENTICATED = "PP_AUTHENTICATED"

    /**
     * Constants show if user is register. Get the value after user authentication.
     * ID of the propertie EXTRA.
     */
    const val USER_REGISTERED = "PP_USER_REGISTERED"

    /**
     * Constants show what was the servers results.
     * ID of the propertie EXTRA.
     */
    const val TRANSACTION_CODE = "PP_TRANSACTION_CODE"

    /**
     * Constants show what process time or error result.
     * ID of the propertie EXTRA.
     */
    const val ERROR_CODE = "PP_ERROR_CODE"
    const val ERROR_MESSAGE = "PP_ERROR_MESSAGE"

    /**
     * Constants show license code.
     * ID of the propertie EXTRA.
     */
    const val ACTIVATE_CODE = "PP_ACTIVATE_CODE"

    /**
     * Constants show license auto code.
     * ID of the propertie EXTRA.
     */
    const val AUTO_CODE = "PP_AUTO_CODE"

    /**
     * Constants show the code card.
     * ID of the propertie EXTRA.
     */
    const val CARD_PAN = "PP_PAN"

    /**
     * Constants show the expiration's date of the card.
     * ID of the propertie EXTRA.
     */
    const val CARD_EXPIRATION_DATE = "PP_EXPIRATION_DATE"

    /**
     * Constants show the holder's code on card.
     * ID of the propertie EXTRA.
     */
    const val CARD_SECURITY_CODE = "PP_SECURITY_CODE"

    /**
     * Constants show the holder's name on card.
     * ID of the propertie EXTRA.
     */
    const val CARD_HOLDER_NAME = "PP_CARD_HOLDER_NAME"

    /**
     * Constants show the server's value to operation. Example: approved, not approved.
     * ID of the propertie EXTRA.
     */
    const val RESULT = "PP_RESULT"

    /**
     * Constants show errors value on operation on PagSeguroPlug.
     * ID of the propertie EXTRA.
     */
    const val ERROR_TIMEOUT_CODE = 1
    /**
     * Error codes run from 1 (ERROR_TIMEOUT_CODE) to 9. Codes 3 and 4 are declared further down as
     * ERROR_SIM_CARD_CODE and ERROR_COMMUNICATE_CODE, so check both places before choosing a new
     * number.
     */
    const val ERROR_TRANSACTION_CODE = 2
    const val ERROR_CHARGEBACK_UNAVAILABLE_CODE = 5
    const val ERROR_INVALID_ACTIVATION_CODE = 6
    const val ERROR_TRANSACTION_REFUNDED_BEFORE = 7
    const val ERROR_REFUND_DATE_EXCEED = 8
    const val ERROR_INVALID_MOCK_SITUATION = 9

    /**
     * Constants show the names of cards supported.
     * ID of the propertie EXTRA.
     */
    const val CARD_BRAND = "PP_CARD_BRAND"

    const val OPERATOR_NAME = "PP_OPERATOR_NAME"
    /**
     * No PP_ prefix, so the key is exactly "COMM_TYPE".
     */
    const val COMM_TYPE = "COMM_TYPE"
    const val SHARED_LIBRARY_VERSION = "PP_SHARED_LIBRARY_VERSION"
    const val WRAPPER_VERSION = "PP_WRAPPER_VERSION"
    const val PP_USER_PROFILE = "PP_USER_PROFILE"
    const val TERMINAL_SN = "PP_TERMINAL_SN"
    const val PP_PREFERED_NETWORK = "PP_PREFERED_NETWORK"

    /**
     * Constants to be used when we need to know which is the state of the terminal.
     * ID of the propertie EXTRA.
     */
    const val STATE = "PP_STATE"
    /**
     * CARD_HOLDER and PP_CARD_HOLDER hold the same key, so an extra written under one name is read
     * under the other. PP_CARD_CARD_HOLDER is a separate key.
     */
    const val CARD_HOLDER = "PP_CARD_HOLDER"
    const val PP_CARD_HOLDER = "PP_CARD_HOLDER"
    const val PP_CARD_CARD_HOLDER = "PP_CARD_CARD_HOLDER"

    /**
     * Constant that controls the valor of receptor's amount.
     * ID of the propertie EXTRA.
     */
    const val ORIGINAL_AMOUNT = "PP_ORIGINAL_AMOUNT"

    /**
     * Constant that controls the initial view page.
     * ID of the propertie EXTRA.
     */
    const val INITIAL_PAGE = 0

    /**
     * Constants that control action on printer.
     */
    const val PRINT_ACTION_ERASE = 0
    const val PRINT_ACTION_SET = 1

    /**
     * Constants that control result action on printer.
     */
    const val RESULT_OK = 0
    /**
     * Success is 0 here and in SUCCESS_CODE, but NFC_RESULT_OK below is 1. Results from different
     * actions cannot be checked against one shared success constant.
     */
    const val RESULT_NOT_OK = -1

    /**
     * Constants that control action on NFC reader.
     */
    const val NFC_RESULT_OK = 1

    /**
     * Constants show result codes of TerminalService Actions
     */
    const val SUCCESS_CODE = 0

    /**
     * Action constants that are used on Intent.
     */
    const val ACTION_UPDATE = "PP_ACTION_UPDATE_MESSAGE"
    /**
     * Because these are const val, Kotlin inlines each value into the code that uses it. Changing
     * a string changes the key only for code rebuilt against the new value.
     */
    const val ACTION = "PP_ACTION"
    /**
     * Same key as TRANSACTION_CODE, so this value and the server result share one extra.
     */
    const val PP_TRANSACTION_CODE = "PP_TRANSACTION_CODE"
    const val PREAUTO_TRANSACTION_CODE = "PREAUTO_TRANSACTION_CODE"
    const val PREAUTO_TRANSACTION_ID = "PREAUTO_TRANSACTION_ID"
    const val PRE_AUTO = "PRE_AUTO"
    const val PRE_AUTO_DUE_DATE = "PRE_AUTO_DUE_DATE"
    const val CARD_APPLICATION = "PP_CARD_APPLICATION"
    const val CARD_HASH = "PP_CARD_HASH"
    /**
     * The key is the bare "PP_CODE", not "PP_EVENT_CODE".
     */
    const val EVENT_CODE = "PP_CODE"
    const val CARD_HOLDER_NAME_EXT = "PP_CARD_HOLDER_NAME_EXT"
    const val NSU = "PP_NSU"
    const val LABEL = "PP_LABEL"
    const val AMOUNT = "PP_AMOUNT"
    const val INSTALLMENTS = "PP_INSTALLMENTS"

    const val DATE = "PP_DATE"
    const val TIME = "PP_TIME"
    const val ACTION_LEDS = "ACTION_LEDS"
    const val CARD_BIN = "PP_CARD_BIN"
    /**
     * Same key as CARD_BIN, so either name reads and writes the same extra.
     */
    const val PP_CARD_BIN = "PP_CARD_BIN"
    const val ACCOUNT_BALANCE = "PP_ACCOUNT_BALANCE"
    const val ACCUMULATED_VALUE = "PP_ACCUMULATED_VALUE"

    /**
     * Constants to SharedLibrary print result.
     */
    const val ACTION_PRINTER_RESULT = "PP_ACTION_PRINTER_RESULT"
    /**
     * The key is "PP_PATH", not the constant's name. Only the string value is matched.
     */
    const val PP_PRINTER_FILE_PATH = "PP_PATH"
    const val PP_PRINTER_PRINTER_QUALITY = "PP_QUALITY"
    const val PP_PRINTER_STEP = "PP_STEP"
    const val RECEIPT_OPTION = "PP_RECEIPT_OPTION"
    const val RECEIPT_MAX_RETRY_COUNT = "PP_RECEIPT_MAX_RETRY_COUNT"
    const val RECEIPT_HAS_MISSING_INFO = "PP_RECEIPT_HAS_MISSING_INFO"
    const val MESSAGE = "PP_MESSAGE"
    const val PP_PRINTER_DIALOG_TITLE_TEXT = "PP_PRINTER_DIALOG_TITLE_TEXT"
    const val PP_PRINTER_DIALOG_TITLE_COLOR = "PP_PRINTER_DIALOG_TITLE_COLOR"
    const val PP_PRINTER_DIALOG_DECLINE_TEXT_COLOR = "PP_PRINTER_DIALOG_DECLINE_TEXT_COLOR"
    const val PP_PRINTER_DIALOG_CONFIRM_TEXT_COLOR = "PP_PRINTER_DIALOG_CONFIRM_TEXT_COLOR"
    const val PP_PRINTER_DIALOG_BUTTON_COLOR = "PP_PRINTER_DIALOG_BUTTON_COLOR"
    const val PP_PRINTER_DIALOG_SMS_TEXT_COLOR = "PP_PRINTER_DIALOG_SMS_TEXT_COLOR"
    const val PP_PRINTER_DIALOG_BACKGROUND = "PP_PRINTER_DIALOG_BACKGROUND"
    const val PP_PRINTER_DIALOG_BACKGROUND_DISABLED =
        "PP_PRINTER_DIALOG_BACKGROUND_DISABLED"
    const val PP_PRINTER_DIALOG_MAX_TIME_SHOW_POPUP =
        "PP_PRINTER_DIALOG_MAX_TIME_SHOW_POPUP"
    const val STYLE_DATA_HEAD_BACKGROUND = "STYLE_DATA_HEAD_BACKGROUND"
    const val STYLE_DATA_HEAD_TEXT_COLOR = "STYLE_DATA_HEAD_TEXT_COLOR"
    const val STYLE_DATA_CONTENT_TEXT_COLOR = "STYLE_DATA_CONTENT_TEXT_COLOR"
    const val STYLE_DATA_CONTENT_TEXT_VALUE1_COLOR = "STYLE_DATA_CONTENT_TEXT_VALUE1_COLOR"
    const val STYLE_DATA_CONTENT_TEXT_VALUE2_COLOR = "STYLE_DATA_CONTENT_TEXT_VALUE2_COLOR"
    const val STYLE_DATA_LINE_COLOR = "STYLE_DATA_LINE_COLOR"
    const val STYLE_DATA_POSITIVE_BUTTON_BACKGROUND =
        "STYLE_DATA_POSITIVE_BUTTON_BACKGROUND"
    const val STYLE_DATA_POSITIVE_BUTTON_TEXT_COLOR =
        "STYLE_DATA_POSITIVE_BUTTON_TEXT_COLOR"
    const val STYLE_DATA_NEGATIVE_BUTTON_BACKGROUND =
        "STYLE_DATA_NEGATIVE_BUTTON_BACKGROUND"
    const val STYLE_DATA_NEGATIVE_BUTTON_TEXT_COLOR =
        "STYLE_DATA_NEGATIVE_BUTTON_TEXT_COLOR"

    const val DYNAMIC_MSG_LIST_DATA = "PP_DYNAMIC_MSG_LIST_DATA"
    const val PP_CMD_EXCHANGE_BYTE_ARRAY = "PP_CMD_EXCHANGE_BYTE_ARRAY"
    const val SERVICE_ORDER_NUMBER = "SERVICE_ORDER_NUMBER"
    const val PRE_PRINTER_FAILED = "PP_PRE_PRINTER_FAILED"
    const val PRE_PRINTER_ENABLED = "PP_PRE_PRINTER_ENABLED"
    /**
     * These two fill the gap between ERROR_TRANSACTION_CODE (2) and
     * ERROR_CHARGEBACK_UNAVAILABLE_CODE (5).
     */
    const val ERROR_SIM_CARD_CODE = 3
    const val ERROR_COMMUNICATE_CODE = 4
    const val PP_PUI_REC_LEN = "PP_PUI_REC_LEN"
    const val TRANSACTION_ID = "PP_TRANSACTION_ID"
    const val PP_LED_TYPE = "PP_LED_TYPE"
    const val PP_NFC_DATA_SLOTS = "PP_NFC_SLOTS"
    /**
     * Lowercase and without the PP_ prefix, unlike the other keys.
     */
    const val NFC_DATA = "data"
    const val NFC_PWD = "pwd"
    /**
     * Same key as PP_NFC_DATA_SLOTS, so the two names cannot carry different values in one bundle.
     */
    const val PP_NFC_SLOTS = "PP_NFC_SLOTS"
    const val PP_NFC_PWD_SLOTS = "PP_NFC_PWD_SLOTS"
    const val PP_NFC_START_SLOT = "PP_NFC_START_SLOT"
    const val PP_NFC_END_SLOT = "PP_NFC_END_SLOT"
    /**
     * The stored key is "PP_NFC_CARD_SERIAL_NUMBER", which differs from the constant name.
     */
    const val PP_NFC_SERIAL_NUMBER = "PP_NFC_CARD_SERIAL_NUMBER"
    const val PP_NFC_OTHER = "PP_NFC_OTHER"
    const val PP_NFC_CARD_TYPE = "PP_NFC_CARD_TYPE"
    const val PP_NFC_CID = "PP_NFC_CID"
    const val PP_NFC_EM1_KEY_TYPE = "PP_NFC_EM1_KEY_TYPE"
    const val PP_NFC_TIME_OUT_READ = "PP_NFC_TIME_OUT_READ"
    const val PP_NFC_TYPE_REMOVE = "PP_NFC_TYPE_REMOVE"
    const val PP_BEEP_DURATION = "PP_BEEP_DURATION"
    const val PP_BEEP_FREQUENCY = "PP_BEEP_FREQUENCY"

    /**
     * Still usable, but any reference to it raises a deprecation warning at compile time.
     */
    @Deprecated(
        message = "This will be removed in future releases." +
                "Update the wrapper version and use the latest version of TerminalService"
    )
    const val ID_SIM_CARD = "PP_ID_SIM_CARD"

    @Deprecated(
        message = "This will be removed in future releases." +
                "Update the wrapper version and use the latest version of TerminalService"
    )
    const val IP_ADDRESS = "PP_IP_ADDRESS"
    @Deprecated(
        message = "This will be removed in future releases." +
                "Update the wrapper version and use the latest version of TerminalService"
    )
    const val CONFIGURED_APN = "PP_CONFIGURED_APN"
    @Deprecated(
        message = "This will be removed in future releases." +
                "Update the wrapper version and use the latest version of TerminalService"
    )
    const val SUCCESS_CONFIG_APN = "PP_SUCCESS_CONFIG_APN"

    @Deprecated(
        message = "This will be removed in future releases." +
                "Update the wrapper version and use the latest version of TerminalService"
    )
    const val PDP_STATUS = "PP_PDP_STATUS"
    /**
     * This is message text, not an extras key.
     */
    const val MOCK_IMPL_NOT_FOUND = "Não é possível utilizar o mock em versões de release"
    const val ACTION_SET_MOCK_TYPE = "HAS_TO_ENABLE_MOCK"
    /**
     * Same key as ACTION_SET_MOCK_TYPE, so both names address one extra.
     */
    const val ACTION_ENABLE_MOCK = "HAS_TO_ENABLE_MOCK"
    /**
     * Continues the print action numbering after PRINT_ACTION_ERASE (0) and PRINT_ACTION_SET (1),
     * giving one range from 0 to 7. Each value must stay distinct.
     */
    const val PRINT_ACTION_SHOW_POPUP = 2
    const val PRINT_ACTION_PRINT = 3
    const val PRINT_ACTION_SMS = 4
    const val PRINT_ACTION_NOTHING = 5
    const val PRINT_ACTION_ON_PRINT = 6
    const val PRINT_ACTION_ON_ERROR = 7
    const val CARRIER_NAME = "CARRIER_NAME"
    const val PAYMENT_CARNE = "PP_PAYMENT_CARNE"
    const val TRANSACTION_HISTORY = "TRANSACTION_HISTORY"
    const val PP_ADDRESS = "PP_ADDRESS"
    const val PP_CITY = "PP_CITY"
    const val PP_COMPLEMENT = "PP_COMPLEMENT"
    const val PP_CAPABILITY_MODE = "PP_CAPABILITY_MODE"
    const val PP_PAUC_IN_DATA = "PP_PAUC_IN_DATA"
    const val PP_PACKAGE_NAME = "PP_PACKAGE_NAME"
    const val PP_NICKNAME = "PP_NICKNAME"
    const val PP_CNPJCPF = "PP_CNPJCPF"
    const val PP_PHONE_NUMBER = "PP_PHONE_NUMBER"
    const val PP_EMAIL = "PP_EMAIL"
    const val PP_COMPANYNAME = "PP_COMPANYNAME"
    const val PP_CAPABILITY = "PP_CAPABILITY"
    const val TRANSACTION_DATE = "PP_TRANSACTION_DATE"
    const val KERNEL_EMV = "PP_KERNEL_EMV"
    /**
     * Same key as STATE, which is used to report the terminal state.
     */
    const val PP_STATE = "PP_STATE"
    const val PARTIAL_PAY = "PARTIAL_PAY"
    const val PARTIAL_PAY_REMAINING_AMOUNT = "PP_PARTIAL_PAY_REMAINING_AMOUNT"
    /**
     * The key leaves out "PARTIALLY", so match on the value, not on the name.
     */
    const val PARTIAL_PAY_PARTIALLY_AUTHORIZED_AMOUNT =
        "PP_PARTIAL_PAY_AUTHORIZED_AMOUNT"
    const val APP_VERSION = "PP_APP_VERSION"
    const val PRE_AUTO_ORIGINAL_AMOUNT = "PP_PRE_AUTO_ORIGINAL_AMOUNT"
    const val APP_NAME = "PP_APP_NAME"
    const val APP_IDENTIFICATION = "PP_APP_IDENTIFICATION"
    const val PP_NFC_RESULT = "PP_NFC_RESULT"
    const val INSTALLMENTS_WITH_TOTAL_AMOUNT = "PP_INSTALLMENTS_WITH_TOTAL_AMOUNT"
    const val DATE_TIME = "DATE_TIME"
    const val VOID_TYPE = "PP_VOID_TYPE"
    const val TECHNICIAN_NAME = "TECHNICIAN_NAME"
    const val DEVICE_NAME = "PP_DEVICE_NAME"
    const val READER_MODEL = "PP_READER_MODEL"
    const val DEVICE_TYPE = "PP_DEVICE_TYPE"
    const val SIM_CARD = "SIM_CARD"
}
