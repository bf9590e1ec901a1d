package com.pelsarel;

public final class R {
  private R() {}
}
