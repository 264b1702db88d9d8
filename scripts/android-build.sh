#!/usr/bin/env bash
# Android build steps that Maven lacks: unpacks the AAR dependencies (classes onto the class paths, res for aapt),
# runs Debian's aapt over the app's res and the AARs' res (R.java for every package, the resources apk) and writes
# the test_config.properties through which Robolectric finds the manifest and the resources apk.
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project's root.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/android" "$T/generated-sources/r" \
  "$T/generated-test-resources/robolectric/com/android/tools"

# 1. Unpack every AAR once: its res for aapt, its jars into the main output (test-only AARs into the test output).
for aar in "$T"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars/$name"
  [ -f "$dir/.unpacked" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"; case "$name" in monitor-*) out="$T/test-classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true
  done
  # Fix-ups that aapt v1 needs on AAPT2-era res.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
  fi
  touch "$dir/.unpacked"
done

# 2. Ids that AAR layouts reference as @id/x before any @+id/x defines them.
mkdir -p "$T/android/ids/res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$T"/aars/*/res 2>/dev/null | sed 's#@id/##' | sort -u | \
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/android/ids/res/values/ids.xml"

# 3. aapt: the app's res first (the first -S wins), then every AAR's res.
res_args=(-S src/main/res); packages=()
for dir in "$T"/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
packages+=(androidx.databinding.library.baseAdapters)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/android/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -S "$T/android/ids/res" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_"

# 4. Robolectric's view of the app: its manifest and resources apk.
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_assets=$PWD/$T/android/assets
android_custom_package=com.lanbero
PROPS
