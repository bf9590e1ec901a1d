package com.dormeza.opensettings;

public final class R {
  private R() {}
}
