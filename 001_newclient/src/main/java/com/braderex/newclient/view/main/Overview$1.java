package com.braderex.newclient.view.main;
