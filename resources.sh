#!/usr/bin/env bash
# Unpacks the AARs that the pom copied to target/aar, then makes R for both apps' packages and the
# resource apk (target/app.ap_) that Robolectric loads, with Debian's aapt.
set -euo pipefail
framework_res=$1
for aar in target/aar/*.aar; do
    python3 -m zipfile -e "$aar" "${aar%.aar}"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res -I "$framework_res" --extra-packages com.jaltevo.fluidartfree -F target/app.ap_
