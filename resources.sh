#!/usr/bin/env bash
# Makes R for both apps' packages and for the libraries whose classes read their R, and the resource
# apk (target/app.ap_) that Robolectric loads, with Debian's aapt.
set -euo pipefail
framework_res=$1
libraries="activity core customview-poolingcontainer foundation-android lifecycle-runtime-android
    lifecycle-viewmodel-android material3-android savedstate ui-android ui-graphics-android"
packages="com.jaltevo.fluidartfree:androidx.activity:androidx.core:androidx.customview.poolingcontainer"
packages="$packages:androidx.compose.foundation:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel"
packages="$packages:androidx.compose.material3:androidx.savedstate:androidx.compose.ui:androidx.compose.ui.graphics"
library_res=()
for library in $libraries; do
    # aapt 1 reads an id as <item type="id">, not as the newer <id> tag
    rm -rf "target/res/$library" && mkdir -p target/res && cp -r "target/aar/$library/res" "target/res/$library"
    # and Debian's framework (Android 10) has no android:lStar
    sed -i -e 's/<id /<item type="id" /' -e '/android:lStar/d' "target/res/$library"/values/values.xml
    library_res+=(-S "target/res/$library")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${library_res[@]}" -A src/main/assets -I "$framework_res" --extra-packages "$packages" -F target/app.ap_
