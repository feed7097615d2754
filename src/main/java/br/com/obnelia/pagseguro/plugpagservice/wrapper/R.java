package br.com.obnelia.pagseguro.plugpagservice.wrapper;

/** Application-specific resources. */
public final class R {
  public static final class attr {
  }

  public static final class string {
    public static final int app_name = 2130837504;
    public static final int description_permission_start_boot_configure = 2130837505;
    public static final int label_permission_start_boot_configure = 2130837506;
  }
}
