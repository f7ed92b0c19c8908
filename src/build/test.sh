#!/usr/bin/env bash
# Builds the app and runs every test on a clean checkout: installs what the build and the tests need
# (Debian's aapt, android-framework-res, unzip, mosquitto), starts the MQTT broker on loopback, runs Maven.
set -euo pipefail
cd "$(dirname "$0")/../.."
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
   || ! command -v unzip >/dev/null || ! command -v mosquitto >/dev/null; then
  $SUDO apt-get update -qq
  $SUDO apt-get install -y -qq aapt android-framework-res unzip mosquitto >/dev/null
fi
# MQTT broker for the airspace client's position reports (loopback only)
if ! (exec 3<>/dev/tcp/127.0.0.1/1883) 2>/dev/null; then
  mosquitto -d -p 1883 2>/dev/null || mosquitto -p 1883 >/dev/null 2>&1 &
  sleep 1
fi
mvn -B -ntp test "$@"
