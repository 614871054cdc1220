#!/usr/bin/env bash
# Installs what a new machine lacks (Debian's aapt and framework-res.apk), then builds and tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
# Maven resolves all of a build's dependencies before its first plugin runs, so the AARs' classes.jar
# (system dependencies in pom.xml) are unpacked by a run of the initialize phase first.
mvn -B -q initialize
mvn -B test "$@"
