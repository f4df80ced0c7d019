package ixteno.com.csr.csrmeshlibrary;

/**
 * Wrapper class for the R values
 */
public final class R {
  private R() {
  }

  public static final class string {
    public static final int expecting_key = 2131624395;
    public static final int got_association_request = 2131624416;
    public static final int got_association_response = 2131624417;
    public static final int got_confirm_rsp = 2131624418;
    public static final int public_key_received = 2131624528;
    public static final int remote_confirmation_received = 2131624546;
    public static final int requesting_MASP_confirmation = 2131624552;
    public static final int sending_encrypted_device_id = 2131624584;
    public static final int sending_encrypted_network_key_part = 2131624585;

    private string() {
    }
  }
}
