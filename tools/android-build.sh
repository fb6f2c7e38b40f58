#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path, makes R and the resource table with Debian's aapt,
# writes Robolectric's test_config.properties and builds the native stand-ins in stubs/ with gcc.
set -e
BD=$(realpath -m "${1:-target}")
mkdir -p "$BD/aar" "$BD/classes" "$BD/generated-sources/r" "$BD/test-classes/com/android/tools" "$BD/native"
RES=() PKGS=()
for aar in "$BD"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="$BD/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$BD/aars/$name.aar")
    [ -f "$dir/classes.jar" ] && (cd "$BD/classes" && jar xf "$dir/classes.jar")
    for j in "$dir"/libs/*.jar; do [ -e "$j" ] && (cd "$BD/classes" && jar xf "$j"); done
    # aapt1 can't read these forms of newer AAR values files
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"/\1/g; s/(<attr[^>]*)format="[^"]*"([^>]*name="android:)/\1\2/g' \
      -e 's/ android:lStar="[^"]*"//g; /<item name="android:lStar">/d; /<attr name="android:lStar"/d' {} + 2>/dev/null || true
    rm -f "$dir/classes.jar"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES+=(-S "$dir/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}${PKGS:+:}vng.com.vn.trueid")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$BD/generated-sources/r" \
  ${EXTRA:+--extra-packages "$EXTRA"} -F "$BD/resources.ap_"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(realpath "$BD/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
P
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
for c in stubs/*/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$BD/native/lib$(basename "$c" .c).so" "$c"
done
