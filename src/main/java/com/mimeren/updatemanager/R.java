package com.mimeren.updatemanager;

public final class R {
}
