package com.mimeren.dpaylib;

public final class R {
}
