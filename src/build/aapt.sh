#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# to target/aar/*.aar (main) and target/test-aar/*.aar (test).
# Needs Debian packages: aapt android-framework-res unzip.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = app package
set -euo pipefail
BASE=$1; TARGET=$2; APP_PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
OUT=$TARGET/android            # resources.ap_ lives here
GEN=$TARGET/generated-sources/r

# 1. Explode each AAR; put its classes.jar content into target/classes (test AARs: test-classes).
#    Maven never puts an .aar on a class path, and a system-scope path into target/ cannot work
#    (Maven resolves it before any plugin has run), so the classes go into the output dirs.
explode() {  # $1 = dir with *.aar   $2 = where the classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    # exit code 11 = some listed entry is absent (e.g. no R.txt): fine
    unzip -qo "$aar" classes.jar AndroidManifest.xml R.txt 'res/*' -d "$d" 2>/dev/null || [ $? -eq 11 ]
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
  done
  rm -rf "$2/META-INF"   # only *.version files; keep them out of the app's jar
}
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
explode "$TARGET/aar" "$TARGET/classes"
explode "$TARGET/test-aar" "$TARGET/test-classes"

# 2. One aapt run over app + library res: R.java for the app and for every library
#    package that has resources (its classes read <its package>.R at run time).
S=(-S "$BASE/src/main/res"); PKGS=()
for d in "$TARGET"/aar/*/; do
  d=${d%/}
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
PKGS=($(printf '%s\n' "${PKGS[@]}" | sort -u))
A=(); [ -d "$BASE/src/main/assets" ] && A=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
CMD=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${S[@]}" "${A[@]}"
  -J "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
  -F "$OUT/resources.ap_")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"
"${CMD[@]}"

# 3. Tell Robolectric where the manifest and the compiled resources are.
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
